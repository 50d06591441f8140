/*
 * Stores each new Firebase registration token under "FMC_TOKEN_ID" in the "user_login_preff"
 * preferences and raises the "needsToUpdateToken" flag, each through its own asynchronous apply.
 */
package com.telrino.customerapp.rider.services;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseTokenRefreshService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        getSharedPreferences("user_login_preff", MODE_PRIVATE).edit().putString("FMC_TOKEN_ID",s).apply();
        getSharedPreferences("user_login_preff", MODE_PRIVATE).edit().putBoolean("needsToUpdateToken",true).apply();
    }
}
