/*
 * Declares a callback interface for handing over a received one-time code string.
 */
package com.telrino.customerapp.rider.services;

public interface Common {
    interface OTPListener {
        void onOTPReceived(String otp);

    }
}
