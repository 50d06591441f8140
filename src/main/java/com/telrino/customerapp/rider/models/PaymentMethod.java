package com.telrino.customerapp.rider.models;

/**
 * A payment method offered for bookings; the list shows its name and the booking sends its code.
 */
public class PaymentMethod {
    private final String code, name;

    public PaymentMethod(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
