package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.devices.DeviceEntry;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class DeviceSelectRunnable implements Runnable {
    final Dashboard dashboard;
    final DeviceEntry device;

    DeviceSelectRunnable(Dashboard dashboard, DeviceEntry device) {
        this.dashboard = dashboard;
        this.device = device;
    }

    @Override
    public final void run() {
        // Dismisses the loading dialog before opening the device at this entry's index.
        AlmondProgressDialog.dismissProgress(dashboard.loadingDialog);
        dashboard.openDevice(device.index);
    }
}
