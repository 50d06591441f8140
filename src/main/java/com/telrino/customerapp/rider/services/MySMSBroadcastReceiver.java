/*
 * Checks that a broadcast carries the SMS Retriever action and reads its status from the extras.
 * Only on success, with a listener bound, is the message text passed on. The listener lives in a
 * static field, and a new bind replaces the old one. With no listener bound, a retrieved message
 * is dropped.
 */
package com.telrino.customerapp.rider.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever's broadcast and hands the whole message text to the bound listener;
 * a timeout is ignored.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so a listener set through bindListener reaches whichever receiver instance the
     * system creates for the broadcast.
     */
    private static Common.OTPListener otpListener;

    public static void bindListener(Common.OTPListener listener) {
        otpListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
            return;
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // Any status other than success calls nothing. The text is handed over whole, so pulling a
        // code out of it is the listener's job.
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS && otpListener != null)
            otpListener.onOTPReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
    }
}
