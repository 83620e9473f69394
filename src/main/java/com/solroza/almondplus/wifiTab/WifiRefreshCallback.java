/*
 * Timeout listener passed by WifiListView.setWirelessEnabled; when the progress dialog times out
 * it shows the shared wireless-settings toast.
 */
package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.progress.TimeoutListener;

final class WifiRefreshCallback implements TimeoutListener {
    final WifiListView owner;

    WifiRefreshCallback(WifiListView parent) {
        this.owner = parent;
    }

    @Override
    public final void onTimeout() {
        this.owner.showToast();
    }
}
