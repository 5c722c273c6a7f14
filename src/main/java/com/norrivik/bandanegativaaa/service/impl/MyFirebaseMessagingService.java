/*
 * Handles incoming Firebase Cloud Messaging messages. It logs the sender and the notification
 * body, then reposts that body as a local notification titled with the app name. Tapping the
 * notification opens MainActivity through ApplicationUtils.createNotification.
 */
package com.norrivik.bandanegativaaa.service.impl;

import android.util.Log;

import com.norrivik.bandanegativaaa.R;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        ApplicationUtils.createNotification(this, getString(R.string.app_name), remoteMessage.getNotification().getBody());
    }
}
