/*
 * Each click opens the dashboard's recent activity view with the "all" filter, with no checks.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

final class AllClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    AllClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View view) {
        dashboard.openRecentActivity("all");
    }
}
