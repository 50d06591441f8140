// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging): a plain Service whose hooks the host calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {
    /** Called with each push message delivered to this install. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when this install gets a new push token, which is from then on the install's token. */
    public void onNewToken(String token) {
        FirebaseInstanceId.getInstance().setToken(token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
