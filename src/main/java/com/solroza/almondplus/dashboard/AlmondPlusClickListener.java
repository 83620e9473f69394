/*
 * A click records tab 2 as the selected dashboard tab and then starts the AlmondPlus screen with
 * the clicked view.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

final class AlmondPlusClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    AlmondPlusClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View v) {
        Dashboard.selectedTab = 2;
        dashboard.startAlPlus(v);
    }
}
