/*
 * Travels between screens as the Serializable extra "bean", both into EditAddressActivity and back
 * out as a picked result in AddrAdapter. isDefault is text compared with "1", so any other value,
 * null included, means not default.
 */
package com.ralratix.android.bean;

/**
 * Holds a delivery address. An isDefault of "1" marks the default address.
 */
public class AddressBean extends BaseBean {
    private String ID, name, phone, address, isDefault;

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

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
