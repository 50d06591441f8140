package com.telrino.customerapp.rider.models;

/**
 * A contact-us reason as the server lists it; id "-1" marks the "select a reason" row.
 */
public class ContactReason {
    private String id, reasonText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }
}
