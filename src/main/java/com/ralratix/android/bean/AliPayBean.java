package com.ralratix.android.bean;

/**
 * 支付宝支付: sign 是交给 PayTask 的完整签名订单串.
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
