/*
 * Data holder for one good in a cart or order: every field is set and read through plain
 * accessors, and only checked has a non-default starting value.
 */
package com.ralratix.android.bean;

/**
 * Holds one good. The server sends its key as id or ID; purchase is the purchase limit, "-9999" for none;
 * checked starts true, matching the cart's check-all.
 */
public class GoodBean extends BaseBean {
    /**
     * All values stay the strings the server sent, so a reader must parse price, count and
     * purchase itself. Only the field matching the key the server used gets filled, so a reader
     * should fall back from one of id and ID to the other.
     */
    private String id, ID, title, price, unit, count, purchase, packageName;
    private TimeBean time;
    /**
     * Starts true for both newly built and parsed beans, so a freshly loaded cart begins with
     * every good selected.
     */
    private boolean checked = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public TimeBean getTime() {
        return time;
    }

    public void setTime(TimeBean time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
