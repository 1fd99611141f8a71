package com.ralratix.android.bean;

import java.io.Serializable;

/**
 * 服务器应答的外层: errorCode 为 "0" 时成功, 否则 errorMsg 说明原因。所有 bean 的父类。
 */
public class BaseBean implements Serializable {
    private String errorCode, errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
