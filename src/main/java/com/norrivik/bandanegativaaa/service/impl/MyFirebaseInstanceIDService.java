/*
 * Logs each refresh of the Firebase instance ID token. Only whether a token was received is
 * written, so the token value itself never reaches the log.
 */
package com.norrivik.bandanegativaaa.service.impl;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "ContentValues";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + (refreshedToken != null ? "received" : "null"));
    }
}
