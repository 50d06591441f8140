package com.telrino.customerapp.rider.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.telrino.customerapp.rider.utils.AppContext;

public class FirebaseTokenRefreshService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Token stored locally and flagged so it is sent to the server later; two separate edits,
        // each applied on its own.
        AppContext.getUserPrefferences().edit().putString("FMC_TOKEN_ID",s).apply();
        AppContext.getUserPrefferences().edit().putBoolean("needsToUpdateToken",true).apply();
    }
}
