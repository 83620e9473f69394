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
        // Dismisses the loading dialog, then answers the ping of switchConnection: 0 (the local
        // almond answered) switches to the local connection, 1 shows the affiliation prompt.
        AlmondProgressDialog.dismissProgress(dashboard.pgDialog);
        dashboard.applyConnectionChange(device.index, 1);
    }
}
