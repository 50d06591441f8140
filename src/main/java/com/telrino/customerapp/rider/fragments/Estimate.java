package com.telrino.customerapp.rider.fragments;

/**
 * The estimated trip price for one service type, as the estimate service returns it.
 */
public class Estimate {
    private String typeid, price, currency;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
