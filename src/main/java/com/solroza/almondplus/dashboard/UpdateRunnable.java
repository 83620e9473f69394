/*
 * Reloads the dashboard's remote data each time it runs, and does nothing else.
 */
package com.solroza.almondplus.dashboard;

final class UpdateRunnable implements Runnable {
    final Dashboard dashboard;

    UpdateRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.loadRemoteData();
    }
}
