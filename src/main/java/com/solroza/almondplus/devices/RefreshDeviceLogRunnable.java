package com.solroza.almondplus.devices;

final class RefreshDeviceLogRunnable implements Runnable {
    final DeviceLogRefreshListener listener;

    RefreshDeviceLogRunnable(DeviceLogRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * setRefreshing(false) runs even when inactive. The reset leaves pageState null and pageFailed
     * false before loadLogs.
     */
    public final void run() {
        this.listener.layout.setRefreshing(false);
        if (this.listener.activity.active) {
            DeviceLogActivity.resetLogs(this.listener.activity);
            this.listener.activity.displayedLogs.clear();
            this.listener.activity.pageState = null;
            this.listener.activity.pageFailed = false;
            this.listener.activity.loadLogs();
        }
    }
}
