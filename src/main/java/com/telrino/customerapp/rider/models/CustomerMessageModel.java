/*
 * Carries a customer contact message: token, user id, contact reason with its id, contact type and
 * message text. Plain getters and setters over String fields that are null until set; nothing is
 * validated or converted.
 */
package com.telrino.customerapp.rider.models;

public class CustomerMessageModel {
    /**
     * Both the reason text and its id are held, and neither setter keeps the two in step with each
     * other.
     */
    private String Token,contactReason,customerMessage,contactType,contactReasonId,userOID;

    public String getUserOID() {
        return userOID;
    }

    public void setUserOID(String userOID) {
        this.userOID = userOID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getContactReason() {
        return contactReason;
    }

    public void setContactReason(String contactReason) {
        this.contactReason = contactReason;
    }

    public String getCustomerMessage() {
        return customerMessage;
    }

    public void setCustomerMessage(String customerMessage) {
        this.customerMessage = customerMessage;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getContactReasonId() {
        return contactReasonId;
    }

    public void setContactReasonId(String contactReasonId) {
        this.contactReasonId = contactReasonId;
    }
}
