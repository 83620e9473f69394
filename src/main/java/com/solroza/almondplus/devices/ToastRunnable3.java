/*
 * Shows one fixed toast message with the fragment's context; notify posts it to the UI thread when
 * the Almond is offline.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.util.AppUtils;

final class ToastRunnable3 implements Runnable {
    final NetworkSettingsFragment owner;
    final String message;

    ToastRunnable3(NetworkSettingsFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showToast(message, owner.context);
    }
}
