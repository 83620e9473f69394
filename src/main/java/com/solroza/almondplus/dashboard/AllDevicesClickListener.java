/*
 * A click opens the recent activity view for "all", but only when the cloud almond list exists and
 * has entries.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

import com.solroza.almondplus.cloud.CloudCommandRouter;

final class AllDevicesClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    AllDevicesClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View v) {
        // A null or empty list makes the click do nothing.
        if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0) {
            dashboard.openRecentActivity("all");
        }
    }
}
