/*
 * Runnable that clears every notification this app has posted in the system tray. The notification
 * screen schedules it one second after each list reload.
 */
package com.solroza.almondplus.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.solroza.almondplus.util.Logger;

final class CancelNotificationsTask implements Runnable {
    final NotificationActivity activity;

    CancelNotificationsTask(final NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger.e("SloW", "Cancleing");
        NotificationManager mNotificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancelAll();
    }
}
