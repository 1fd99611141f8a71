/*
 * Groups the result of setting up a payment: the order identifiers, the chosen payment method, and
 * one nested bean per payment channel.
 */
package com.ralratix.android.bean;

public class PayBean extends BaseBean {

    /**
     * Both wxPay and aliPay can be set at once. Nothing here ties either of them to the payMethod
     * string, so callers decide which one to read.
     */
    private String orderID, payMethod, order_sn;
    private WxPayBean wxPay;
    private AliPayBean aliPay;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public WxPayBean getWxPay() {
        return wxPay;
    }

    public void setWxPay(WxPayBean wxPay) {
        this.wxPay = wxPay;
    }

    public AliPayBean getAliPay() {
        return aliPay;
    }

    public void setAliPay(AliPayBean aliPay) {
        this.aliPay = aliPay;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
