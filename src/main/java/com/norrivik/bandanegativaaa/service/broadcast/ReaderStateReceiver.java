/*
 * Turns reader-state broadcasts into user feedback: it refreshes availability and hides the
 * progress bar through MainServiceHelper, shows a toast, or posts a notification. All extras are
 * read up front and then checked in a fixed order: update-only first, then failure, then where the
 * request came from.
 */
package com.norrivik.bandanegativaaa.service.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.widget.Toast;

import com.norrivik.bandanegativaaa.service.MainServiceHelper;
import com.norrivik.bandanegativaaa.utils.ApplicationConstants;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;

public class ReaderStateReceiver extends WakefulBroadcastReceiver implements ApplicationConstants {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getExtras().getString(TITLE);
        boolean success = intent.getExtras().getBoolean(SUCCESS);
        boolean isFromMain = intent.getExtras().getBoolean(FROM_MAIN);
        boolean isSilent = intent.getExtras().getBoolean(SILENCE);
        boolean isFirstRead = intent.getExtras().getBoolean(FIRST_READ);
        boolean isOnlyUpdate = intent.getExtras().getBoolean(ONLY_UPDATE);

        // An update-only broadcast skips the success check, so it refreshes availability even when
        // SUCCESS is false.
        if(isOnlyUpdate) {
            MainServiceHelper.getInstance(context).updateAvailability(null, isSilent, isFirstRead);
            MainServiceHelper.getInstance(context).hideProgressBar();
            return;
        }
        // A silent failure is not stopped here. If FROM_MAIN is set it still updates availability
        // below; otherwise it reaches the else branch, where isSilent suppresses the notification.
        if (!success && !isSilent) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isFromMain) {
            MainServiceHelper.getInstance(context).updateAvailability(null, isSilent, isFirstRead);
            MainServiceHelper.getInstance(context).hideProgressBar();
        } else if(!isSilent) {
            ApplicationUtils.createNotification(context, APPLICATION_NAME, msg);
        }
    }
}
