/*
 * Timeout task posted by DeviceSetupFragment2; when it fires it calls cancel(), but only if
 * timerRunning is still true.
 */
package com.solroza.almondplus.devices.adding;

final class TimerRunnable implements Runnable {
    final DeviceSetupFragment2 fragment;

    TimerRunnable(DeviceSetupFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void run() {

        if (fragment.timerRunning) {

            fragment.cancel();

        }
    }
}
