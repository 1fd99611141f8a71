/*
 * Holds the data for an order-confirmation step: String cost fields, an address flag, and two
 * lists, one of ValidCouponBean and one of ShoppingCarBean orders. All accessors pass values
 * straight through.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

public class ShoppingConfirmBean extends BaseBean {

    /**
     * goodCost, transCost and insCost are kept as text and never summed here. A caller computing a
     * total must parse each one and decide how to treat null. isAddress is also a String, not a
     * boolean.
     */
    private String isAddress, goodCost, goodAccount, transCost, insCost;
    private ArrayList<ValidCouponBean> validCoupons;
    private ArrayList<ShoppingCarBean> orders;

    public String getIsAddress() {
        return isAddress;
    }

    public void setIsAddress(String isAddress) {
        this.isAddress = isAddress;
    }

    public String getGoodCost() {
        return goodCost;
    }

    public void setGoodCost(String goodCost) {
        this.goodCost = goodCost;
    }

    public String getGoodAccount() {
        return goodAccount;
    }

    public void setGoodAccount(String goodAccount) {
        this.goodAccount = goodAccount;
    }

    public String getTransCost() {
        return transCost;
    }

    public void setTransCost(String transCost) {
        this.transCost = transCost;
    }

    public String getInsCost() {
        return insCost;
    }

    public void setInsCost(String insCost) {
        this.insCost = insCost;
    }

    public ArrayList<ValidCouponBean> getValidCoupons() {
        return validCoupons;
    }

    public void setValidCoupons(ArrayList<ValidCouponBean> validCoupons) {
        this.validCoupons = validCoupons;
    }

    public ArrayList<ShoppingCarBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<ShoppingCarBean> orders) {
        this.orders = orders;
    }
}
