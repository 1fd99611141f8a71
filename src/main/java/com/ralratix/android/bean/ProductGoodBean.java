/*
 * Describes one purchased item with fourteen String fields, a nested RecipienterBean and a list of
 * TicketBean entries. Every accessor simply stores or returns its field, so the bean is a flat
 * container filled by whoever builds it.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

public class ProductGoodBean extends BaseBean {

    /**
     * GCount and GPrice are text, so any total has to be computed by the caller after parsing. A
     * null or non-numeric value is not guarded against here.
     */
    private String AID, RID, RState, AName, AImg, PTime, PName, GName, GCount, GPrice, GUnit, buyTime, TicketCode, TicketURL;
    private RecipienterBean recipienter;
    /**
     * The ticket list and the TicketCode and TicketURL strings are separate fields. Setting one
     * does not update the others, so a consumer must choose which source to read.
     */
    private ArrayList<TicketBean> ticket;

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * bean.
     */
    public ArrayList<TicketBean> getTicket() {
        return ticket;
    }

    public void setTicket(ArrayList<TicketBean> ticket) {
        this.ticket = ticket;
    }

    public String getAID() {
        return AID;
    }

    /**
     * Setters for uppercase field names assign without this, because the parameter name, for
     * example aID, differs from the field AID.
     */
    public void setAID(String aID) {
        AID = aID;
    }

    public String getRID() {
        return RID;
    }

    public void setRID(String rID) {
        RID = rID;
    }

    public String getRState() {
        return RState;
    }

    public void setRState(String rState) {
        RState = rState;
    }

    public String getAName() {
        return AName;
    }

    public void setAName(String aName) {
        AName = aName;
    }

    public String getAImg() {
        return AImg;
    }

    public void setAImg(String aImg) {
        AImg = aImg;
    }

    public String getPTime() {
        return PTime;
    }

    public void setPTime(String pTime) {
        PTime = pTime;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String pName) {
        PName = pName;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String gName) {
        GName = gName;
    }

    public String getGCount() {
        return GCount;
    }

    public void setGCount(String gCount) {
        GCount = gCount;
    }

    public String getGPrice() {
        return GPrice;
    }

    public void setGPrice(String gPrice) {
        GPrice = gPrice;
    }

    public String getGUnit() {
        return GUnit;
    }

    public void setGUnit(String gUnit) {
        GUnit = gUnit;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public RecipienterBean getRecipienter() {
        return recipienter;
    }

    public void setRecipienter(RecipienterBean recipienter) {
        this.recipienter = recipienter;
    }

    public String getTicketCode() {
        return TicketCode;
    }

    public void setTicketCode(String ticketCode) {
        TicketCode = ticketCode;
    }

    public String getTicketURL() {
        return TicketURL;
    }

    public void setTicketURL(String ticketURL) {
        TicketURL = ticketURL;
    }
}
