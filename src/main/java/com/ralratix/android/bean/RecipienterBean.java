/*
 * Data holder for a recipient's name, phone and address, all plain strings that stay null until
 * set and are returned exactly as stored.
 */
package com.ralratix.android.bean;

/**
 * Holds a recipient.
 */
public class RecipienterBean extends BaseBean {
    private String name, phone, address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
