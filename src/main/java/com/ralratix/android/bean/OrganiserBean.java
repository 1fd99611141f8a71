/*
 * Data holder for an activity's organiser: four plain strings, each null until set, read and
 * written through matching accessors with no checks or formatting.
 */
package com.ralratix.android.bean;

/**
 * Holds an activity's organiser.
 */
public class OrganiserBean extends BaseBean {
    /**
     * Phone and address are kept as free text; nothing here checks their form.
     */
    private String name, address, phone, description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
