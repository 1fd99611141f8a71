/*
 * Holds one city's record as four independent String properties: an ID, Chinese and English names,
 * and an image reference. Each has a plain getter and setter with no validation or conversion.
 */
package com.ralratix.android.bean;

public class CityBean extends BaseBean {
    /**
     * All four fields read back as null until their setters are called.
     */
    private String cityID, cityName_CN, cityName_EN, cityImg;

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName_CN() {
        return cityName_CN;
    }

    public void setCityName_CN(String cityName_CN) {
        this.cityName_CN = cityName_CN;
    }

    public String getCityName_EN() {
        return cityName_EN;
    }

    public void setCityName_EN(String cityName_EN) {
        this.cityName_EN = cityName_EN;
    }

    public String getCityImg() {
        return cityImg;
    }

    public void setCityImg(String cityImg) {
        this.cityImg = cityImg;
    }
}
