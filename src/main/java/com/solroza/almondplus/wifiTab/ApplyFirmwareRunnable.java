package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.request.CloudRequest;

/**
 * Hands a router reply (7008) to processGenericCommand on the UI thread.
 */
final class ApplyFirmwareRunnable implements Runnable {
    final RouterFragment fragment;
    final CloudRequest data;

    ApplyFirmwareRunnable(RouterFragment fragment, CloudRequest data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        fragment.processGenericCommand(data);
    }
}
