/*
 * Plain request body whose fields, coordinates included, are all strings set one by one before
 * sending. It has no getters, so only a serializer that reads fields directly can use it.
 */
package com.telrino.customerapp.rider.models;

/**
 * Request body reporting where a customer looked for a taxi when none was available.
 */
public class CustomerLocationModel {
    /**
     * Latitude and longitude are stored as text, so the caller decides their format.
     */
    private String userOID, token, customerLat, customerLong, customerName, customerMobile;

    public void setUserOID(String userOID) {
        this.userOID = userOID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCustomerLat(String customerLat) {
        this.customerLat = customerLat;
    }

    public void setCustomerLong(String customerLong) {
        this.customerLong = customerLong;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }
}
