/*
 * Click handler for the header's count label. It opens the filter screen, which also finishes this
 * activity.
 */
package com.solroza.almondplus.notification;

import android.view.View;

final class CountClickListener implements View.OnClickListener {
    final NotificationActivity activity;

    CountClickListener(final NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openFilter();
    }
}
