/*
 * Runnable that refreshes the dashboard counters by calling updateCounters on the Dashboard it
 * holds.
 */
package com.solroza.almondplus.dashboard;

final class DashboardRedrawRunnable implements Runnable {
    final Dashboard dashboard;

    DashboardRedrawRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run(){
        dashboard.updateCounters();
    }
}
