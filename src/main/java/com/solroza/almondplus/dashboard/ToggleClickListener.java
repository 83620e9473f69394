package com.solroza.almondplus.dashboard;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    ToggleClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View view) {
        // Any tap toggles the search state, and the view is ignored.
        dashboard.toggleSearch();
    }
}
