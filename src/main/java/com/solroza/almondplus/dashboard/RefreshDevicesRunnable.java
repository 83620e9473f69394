/*
 * Reloads the dashboard's remote data and then updates its counters, in that order.
 */
package com.solroza.almondplus.dashboard;

final class RefreshDevicesRunnable implements Runnable {
    final Dashboard dashboard;

    RefreshDevicesRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.loadRemoteData();
        dashboard.updateCounters();
    }
}
