// Stand-in for Firebase's InstanceIdResult (firebase-iid): carries the push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
