/*
 * Click handler that sends a tap on the notification header's back button to the activity's back
 * handling.
 */
package com.solroza.almondplus.notification;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final NotificationActivity activity;

    BackClickListener(final NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
