/*
 * Timeout listener for the keep-same-SSID progress dialog; on timeout it goes through the listener
 * to its WifiListView and shows the shared settings toast.
 */
package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.progress.TimeoutListener;

final class KeepSameSsidCallback implements TimeoutListener {
    final KeepSameSsidListener owner;

    KeepSameSsidCallback(KeepSameSsidListener parent) {
        this.owner = parent;
    }

    @Override
    public final void onTimeout() {
        this.owner.owner.showToast();
    }

}
