/*
 * Runnable that calls loadRemoteData and then updateCounters on the Dashboard it holds, in that
 * order, on the thread that runs it.
 */
package com.solroza.almondplus.dashboard;

final class DashboardRefreshRunnable implements Runnable {
    final Dashboard dashboard;

    DashboardRefreshRunnable(Dashboard dashboard) {

        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        this.dashboard.loadRemoteData();
        this.dashboard.updateCounters();
    }
}
