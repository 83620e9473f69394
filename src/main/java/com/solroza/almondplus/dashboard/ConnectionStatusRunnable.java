/*
 * Applies a connection status change to the dashboard. It refreshes the toolbar icons, logs the
 * status, then passes it to onConnectionStatus.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.util.Logger;

final class ConnectionStatusRunnable implements Runnable {
    final Dashboard dashboard;
    final int status;

    ConnectionStatusRunnable(Dashboard dashboard, int status) {
        this.dashboard = dashboard;
        this.status = status;
    }

    @Override
    public final void run() {
        dashboard.refreshToolbarIcons();
        Logger.e("CheckConnection", "onConnectionStatusChange : " + status);
        dashboard.onConnectionStatus(status);
    }
}
