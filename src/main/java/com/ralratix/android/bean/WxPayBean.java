/*
 * Data holder for the WeChat Pay request fields, each kept as the string the server returned, with
 * no parsing or defaults.
 */
package com.ralratix.android.bean;

/**
 * Holds the WeChat Pay parameters. JsonUtil puts the server's "package" key into packageStr.
 */
public class WxPayBean extends BaseBean {
    /**
     * The field is packageStr because package is a Java keyword and cannot name a field; the
     * accessors follow the field names, so the server's key never appears in this class.
     */
    private String partnerid, prepayid, noncestr, timestamp, sign, packageStr;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }
}
