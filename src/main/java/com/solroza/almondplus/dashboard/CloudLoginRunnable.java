/*
 * Closes the dashboard progress dialog, then opens the CloudLogin screen.
 */
package com.solroza.almondplus.dashboard;

import android.content.Intent;

import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class CloudLoginRunnable implements Runnable {
    final Dashboard dashboard;

    CloudLoginRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(dashboard.pgDialog);
        // The intent's context is the static Dashboard.instance, while the held dashboard is what
        // calls startActivity.
        Intent cloudLogin = new Intent(Dashboard.instance, CloudLogin.class);
        dashboard.startActivity(cloudLogin);
    }
}
