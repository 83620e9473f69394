/*
 * Runs the detail fragment's cancel call as a Runnable task.
 */
package com.solroza.almondplus.devices;

final class DeviceRetryTask implements Runnable {
    final DeviceDetailFragment fragment;

    DeviceRetryTask(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        fragment.cancel();
    }
}
