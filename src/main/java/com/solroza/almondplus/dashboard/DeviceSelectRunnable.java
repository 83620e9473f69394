package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class DeviceSelectRunnable implements Runnable {
    final Dashboard dashboard;
    final SensorLogResponse device;

    DeviceSelectRunnable(Dashboard dashboard, SensorLogResponse device) {
        this.dashboard = dashboard;
        this.device = device;
    }

    @Override
    public final void run() {
        // Dismisses the loading dialog before opening the device at this entry's index.
        AlmondProgressDialog.dismissProgress(dashboard.pgDialog);
        dashboard.openDevice(device.index);
    }
}
