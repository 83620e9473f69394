package com.solroza.almondplus.devices;

import android.os.AsyncTask;

import com.solroza.almondplus.cloud.SocketRequestWriter;
import com.solroza.almondplus.util.Logger;

final class SensorLogTask extends AsyncTask {
    final DeviceLogActivity activity;

    private SensorLogTask(DeviceLogActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte is unused and only gives this constructor a distinct signature.
     */
    SensorLogTask(DeviceLogActivity activity, byte b) {
        this(activity);
    }

    protected final Object doInBackground(Object[] params) {
        return sendSensorLog((SensorLogRequest[]) params);
    }

    /**
     * pending (request sent) is cleared first, so it stays false if sending throws. Only params[0] is sent,
     * and an empty array is caught like any other failure.
     */
    private Void sendSensorLog(SensorLogRequest... params) {
        this.activity.pending = false;
        try {
            this.activity.pending = SocketRequestWriter.sendCommand(params[0]);
        } catch (Exception e) {
            Logger.d("SensorLogs", e.toString());
        }
        return null;
    }
}
