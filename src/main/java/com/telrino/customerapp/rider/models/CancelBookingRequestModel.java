/*
 * Carries the values for cancelling a booking: booking id, reason, driver id, IMEI number, user
 * id, a compensation-acceptance value and a token. Every field is a String that stays null until
 * its setter runs; the class only stores and returns them, with no checks or conversion.
 */
package com.telrino.customerapp.rider.models;

public class CancelBookingRequestModel {
    /**
     * acceptCancelCompensation is kept as text, not a boolean, so its format is whatever the
     * caller sets.
     */
    private String bookingID,Reason,DriverOID,IMEINo,userOID,acceptCancelCompensation;
    private String token;

    public String getBookingID() {
        return bookingID;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDriverOID() {
        return DriverOID;
    }

    public void setDriverOID(String driverOID) {
        DriverOID = driverOID;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public String getUserOID() {
        return userOID;
    }

    public void setUserOID(String userOID) {
        this.userOID = userOID;
    }

    public String getAcceptCancelCompensation() {
        return acceptCancelCompensation;
    }

    public void setAcceptCancelCompensation(String acceptCancelCompensation) {
        this.acceptCancelCompensation = acceptCancelCompensation;
    }
}
