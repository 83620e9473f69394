/*
 * Broadcast receiver that the notification screen registers while resumed. On a "CHANGE_BADGE"
 * broadcast it rebuilds the options menu and reloads the list, but only while the SDK ready flag
 * is set.
 */
package com.solroza.almondplus.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class BadgeReceiver extends android.content.BroadcastReceiver {
    final NotificationActivity activity;

    BadgeReceiver(final NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("CHANGE_BADGE")) {
            if (AlmondPlusSDK.almondReady) {
                activity.invalidateOptionsMenu();
                activity.refreshNotifications();
            }
        }
    }
}
