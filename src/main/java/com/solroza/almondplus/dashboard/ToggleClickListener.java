package com.solroza.almondplus.dashboard;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    ToggleClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View view) {
        // The IoT card without a scan result opens the IoT page, or the subscriptions without a plan.
        dashboard.startIotPage(view);
    }
}
