/*
 * Represents a single ticket as four String properties (ID, code, URL and state), each with a
 * plain getter and setter.
 */
package com.ralratix.android.bean;

public class TicketBean extends BaseBean {

    /**
     * ticketState is free text; this class checks no set of allowed values.
     */
    private String ticketID, ticketCode, ticketURL, ticketState;

    public String getTicketID() {
        return ticketID;
    }

    public void setTicketID(String ticketID) {
        this.ticketID = ticketID;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getTicketURL() {
        return ticketURL;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }

    public String getTicketState() {
        return ticketState;
    }

    public void setTicketState(String ticketState) {
        this.ticketState = ticketState;
    }
}
