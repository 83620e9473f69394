/*
 * Handles any message by calling cloudClicked(null) on the dashboard, unless
 * ConnectionManager.status equals 1, in which case nothing happens.
 */
package com.solroza.almondplus.dashboard;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.connection.ConnectionManager;

final class CloudHandler extends Handler {
    final Dashboard dashboard;

    CloudHandler(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The message contents are never read; only the connection status decides.
        if (ConnectionManager.status != 1) {
            dashboard.cloudClicked(null);
        }
    }
}
