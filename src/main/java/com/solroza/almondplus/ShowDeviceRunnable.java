package com.solroza.almondplus;

import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ShowDeviceRunnable implements Runnable {
    final AlmondPlusActivity activity;
    final SensorLogResponse device;

    ShowDeviceRunnable(AlmondPlusActivity almondPlusActivity, SensorLogResponse sensorLogResponse) {
        activity = almondPlusActivity;
        device = sensorLogResponse;
    }

    @Override
    public final void run() {
        // Closes the progress dialog, then answers the ping of switchConnection: 0 (the local
        // almond answered) switches to the local connection, 1 shows the no-almond dialog.
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        activity.applyConnectionMode(device.index, 1);
    }
}
