/*
 * One string on top of the BaseBean envelope; it stays null until setSign is called.
 */
package com.ralratix.android.bean;

/**
 * Holds an Alipay payment. sign is the whole signed order string handed to PayTask.
 */
public class AliPayBean extends BaseBean {
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
