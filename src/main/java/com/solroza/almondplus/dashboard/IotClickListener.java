/*
 * Forwards each click to the dashboard's IoT page, passing the clicked view along.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

final class IotClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    IotClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View arg0) {
        dashboard.startIotPage(arg0);
    }
}
