/*
 * Click handler for the header's filter icon. Like the count label, it hands off to the activity's
 * filter screen.
 */
package com.solroza.almondplus.notification;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
    final NotificationActivity activity;

    FilterClickListener(final NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openFilter();
    }
}
