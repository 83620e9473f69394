package com.solroza.almondplus.devices;

final class RefreshDeviceLogRunnable implements Runnable {
    final DeviceLogRefreshListener listener;

    RefreshDeviceLogRunnable(DeviceLogRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * setRefreshing(false) runs even when inactive. The reset leaves pageState null and endReached
     * false before loadHistory.
     */
    public final void run() {
        this.listener.layout.setRefreshing(false);
        if (this.listener.activity.resumed) {
            DeviceLogActivity.resetLogs(this.listener.activity);
            this.listener.activity.items.clear();
            this.listener.activity.pageState = null;
            this.listener.activity.endReached = false;
            this.listener.activity.loadHistory();
        }
    }
}
