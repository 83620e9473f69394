/*
 * Asks the dashboard to refresh its subscription state each time it runs.
 */
package com.solroza.almondplus.dashboard;

final class DashboardTaskRunnable implements Runnable {
    final Dashboard dashboard;

    DashboardTaskRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.refreshSubscriptionState();
    }
}
