/*
 * Runs when the summary notification is dismissed, being the delete intent that GcmIntentService
 * sets on it. It logs the event, cancels notification 0, flags the SDK as opened from a
 * notification, then opens NotificaitonActivity through a PendingIntent.
 */
package com.solroza.almondplus.cloud;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.solroza.almondplus.common.Analytics;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.util.Logger;

public class ClearingService2 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent arg0) {
        Logger.e("Clear", "onBind");

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.e("ClearService2", "startCommand");

        Analytics.logEvent("Notification Panel");
        // clear all notifications

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the single summary notification that GcmIntentService posts with notify(0, ...).
        notificationManager.cancel(0);
        if (getApplication() != null) {
            AlmondPlusSDK.openedFromNotification = true;
        }

        // launch notification page
        PendingIntent penddingIntent = PendingIntent.getActivity(
                ClearingService2.this, 0, new Intent(ClearingService2.this,
                        NotificaitonActivity.class), 1358954496);

        try {
            Intent alarmIntent = new Intent(ClearingService2.this, NotificaitonActivity.class);
            penddingIntent.send(getApplicationContext(), 0, alarmIntent);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        // Not restarted after being killed, since each start handles only one dismissal.
        return START_NOT_STICKY;
    }

}
