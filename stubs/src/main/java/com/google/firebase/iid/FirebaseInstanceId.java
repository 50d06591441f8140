// Stand-in for Firebase's FirebaseInstanceId (firebase-iid): gives this install's push token, made once per process and replaced by each new token the host delivers.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** A new token delivered to FirebaseMessagingService.onNewToken becomes this install's token. */
    public void setToken(String token) {
        this.token = token;
    }

    /** An already completed task. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
