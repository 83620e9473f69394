/*
 * Closes the dashboard progress dialog, then redraws the mode section by calling changemode with
 * the view found by R.id.layout.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ShowModeRunnable implements Runnable {
    final Dashboard dashboard;

    ShowModeRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(dashboard.pgDialog);
        dashboard.changemode(dashboard.findViewById(R.id.layout));
    }
}
