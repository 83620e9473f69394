/*
 * Runnable that, when run, only asks the given AddingDeviceFragment to show its error toast.
 */
package com.solroza.almondplus.devices.adding;

final class DeviceCheckRunnable implements Runnable {
    final AddingDeviceFragment fragment;

    DeviceCheckRunnable(AddingDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.showErrorToast();
    }
}
