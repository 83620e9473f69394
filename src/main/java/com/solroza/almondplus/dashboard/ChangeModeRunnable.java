/*
 * Closes the dashboard progress dialog, then redraws the mode section by passing the view found by
 * R.id.layout to changemode.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ChangeModeRunnable implements Runnable {
    final Dashboard dashboard;

    ChangeModeRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(dashboard.pgDialog);
        dashboard.changemode(dashboard.findViewById(R.id.layout));
    }
}
