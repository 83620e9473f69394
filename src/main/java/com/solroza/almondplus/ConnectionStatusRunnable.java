/*
 * Carries a status to MainActivity.handleConnectionStatus with loginRequired true, and is run on
 * the UI thread through runOnUiThread.
 */
package com.solroza.almondplus;

final class ConnectionStatusRunnable
        implements Runnable {
    final MainActivity activity;
    final int status;

    ConnectionStatusRunnable(MainActivity mainActivity, int status) {

        this.activity = mainActivity;
        this.status = status;
    }

    @Override
    public final void run() {

        activity.handleConnectionStatus(status, true);

    }
}
