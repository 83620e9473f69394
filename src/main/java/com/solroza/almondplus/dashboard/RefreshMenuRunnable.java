/*
 * Invalidates the dashboard options menu so it gets rebuilt, then updates the dashboard buttons
 * through the static Dashboard.instance.
 */
package com.solroza.almondplus.dashboard;

final class RefreshMenuRunnable implements Runnable {
    final Dashboard dashboard;

    RefreshMenuRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.invalidateOptionsMenu();
        DashUtil.updateDashboardButtons(Dashboard.instance);
    }
}
