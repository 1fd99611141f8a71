/*
 * Every server value is text, including discount, amount and amountCeiling, so any price
 * arithmetic has to parse them first. Since the whole bean is Serializable, the checked flag
 * travels with it when a coupon is passed as an extra.
 */
package com.ralratix.android.bean;

/**
 * Holds a coupon. type "1" is a discount coupon, "2" a spend-threshold coupon, and any other a cash
 * coupon; checked is used by the app only.
 */
public class CouponBean extends BaseBean {
    private String ID, name, type, discount, amount, amountCeiling, useCondition, useTime;
    /**
     * Starts false on every new instance and changes only through setChecked.
     */
    private boolean checked;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        // Compared as text: "1" and "2" select the named kinds, and any other value, null
        // included, falls to the cash case given in the class comment.
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountCeiling() {
        return amountCeiling;
    }

    public void setAmountCeiling(String amountCeiling) {
        this.amountCeiling = amountCeiling;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
