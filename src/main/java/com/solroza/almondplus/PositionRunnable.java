/*
 * Runnable that passes the stored position to BaseActivity.onConnectionStatus when it runs, so the
 * call can be posted for later.
 */
package com.solroza.almondplus;

final class PositionRunnable implements Runnable {
    final BaseActivity activity;
    final int position;

    PositionRunnable(BaseActivity baseActivity, int i) {
        activity = baseActivity;
        position = i;
    }

    @Override
    public final void run() {
        activity.onConnectionStatus(position);
    }
}
