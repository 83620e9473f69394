package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.progress.TimeoutListener;

/**
 * When the SSID or password update times out, shows the reused toast.
 */
final class WifiToastCallback implements TimeoutListener {

    final WifiListView owner;

    WifiToastCallback(WifiListView parent) {
        this.owner = parent;
    }

    @Override
    public final void onTimeout() {
        this.owner.showToast();
    }
}
