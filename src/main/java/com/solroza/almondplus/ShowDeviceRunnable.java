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
        // Closes the progress dialog, then shows the tab given by the response's index field.
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        activity.showTab(device.index);
    }
}
