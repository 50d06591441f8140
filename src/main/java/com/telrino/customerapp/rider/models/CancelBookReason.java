package com.telrino.customerapp.rider.models;

/**
 * A reason the customer gives for cancelling a booking, as listed in the cancel dialog and sent
 * with the cancel request.
 */
public class CancelBookReason {
    private final String reason;
    private final int id;

    public CancelBookReason(String reason, int id) {
        this.reason = reason;
        this.id = id;
    }

    public String getReason() {
        return reason;
    }
}
