/*
 * Forwards a click on the back view to the recent-activity filter's onBackPressed, using the
 * filter given at construction.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;

final class RecentActivityBackListener implements View.OnClickListener {
    final RecentActivityFilter filter;

    RecentActivityBackListener(RecentActivityFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        filter.onBackPressed();
    }
}
