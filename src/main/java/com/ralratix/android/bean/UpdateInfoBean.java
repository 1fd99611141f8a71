/*
 * Data holder that pairs the server's version record with download bookkeeping: the version
 * strings come from the server, while taskId, progress and flag are set by the code that runs the
 * download.
 */
package com.ralratix.android.bean;

/**
 * Holds the version information (version_tag, android_url) and the state of its download task.
 */
public class UpdateInfoBean extends BaseBean {
    private String version_tag, android_url;
    private int taskId;
    /**
     * An int with no range check; it is 0 until set.
     */
    private int progress;
    private boolean flag;

    public String getVersion_tag() {
        return version_tag;
    }

    public void setVersion_tag(String version_tag) {
        this.version_tag = version_tag;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
