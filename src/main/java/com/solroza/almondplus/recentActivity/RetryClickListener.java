package com.solroza.almondplus.recentActivity;

import android.view.View;

/**
 * The header's count of filtered ids opens the filter screen, as the notification list's count
 * does; the sync button reloads.
 */
final class RetryClickListener implements View.OnClickListener {
    final RecentActivity1 activity;

    RetryClickListener(RecentActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openFilter();
    }
}
