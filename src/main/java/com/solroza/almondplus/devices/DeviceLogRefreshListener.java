/*
 * Swipe-to-refresh listener for the device log: it shows the spinner and, 500 ms later, runs
 * RefreshDeviceLogRunnable, which clears the log and loads it again.
 */
package com.solroza.almondplus.devices;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import com.solroza.almondplus.util.Logger;

final class DeviceLogRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DeviceLogActivity activity;
    final SwipeRefreshLayout layout;

    DeviceLogRefreshListener(DeviceLogActivity activity, SwipeRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onRefresh() {
        this.layout.setRefreshing(true);
        Logger.c("DeviceLogActivity", "Refreshing Page");
        // The new Handler uses the looper of the thread that calls onRefresh, so the runnable runs
        // on that same thread.
        new Handler().postDelayed(new RefreshDeviceLogRunnable(this), 500);
    }
}
