/*
 * Swipe-to-refresh handler: it shows the spinner, and one second later a RefreshTask hides it and
 * rebuilds the notification list.
 */
package com.solroza.almondplus.notification;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import com.solroza.almondplus.util.Logger;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NotificationActivity activity;
    final SwipeRefreshLayout layout;

    /**
     * The layout is kept so that the delayed task can switch its spinner off.
     */
    RefreshListener(final NotificationActivity activity, final SwipeRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onRefresh() {
        layout.setRefreshing(true); // enables the progress spinner
        Logger.i("NotificationActivity", "Refreshing Page");

        // reload the page after a short delay
        new Handler().postDelayed(new RefreshTask(this), 1000);
    }
}
