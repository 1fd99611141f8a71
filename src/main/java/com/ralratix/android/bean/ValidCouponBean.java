/*
 * Links a coupon entry's ID and reduce value, both Strings, to a nested CouponBean reached through
 * the cupons property.
 */
package com.ralratix.android.bean;

public class ValidCouponBean extends BaseBean {

    /**
     * reduce is kept as text, so parsing it into an amount is left to callers.
     */
    private String ID, reduce;
    private CouponBean cupons;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public CouponBean getCupons() {
        return cupons;
    }

    public void setCupons(CouponBean couponBean) {
        this.cupons = couponBean;
    }
}
