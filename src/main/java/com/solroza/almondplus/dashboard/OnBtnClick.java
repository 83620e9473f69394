package com.solroza.almondplus.dashboard;

import android.view.View;

/**
 * The "why security" button of the status bar: opens home security as the dashboard's own button
 * does.
 */
final class OnBtnClick implements View.OnClickListener {
    final Dashboard dashboard;

    OnBtnClick(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View view) {
        dashboard.startHomesecurity(view);
    }
}
