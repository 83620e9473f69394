package com.solroza.almondplus.cloud;

import android.os.AsyncTask;

import com.solroza.almondplus.devices.bridge.AddDeviceRequest;
import com.solroza.almondplus.util.ParseUtils;

/**
 * Asks the almond to refresh a Nest device (by its Nest id) or an IP device (by its device id); the
 * almond answers with the device's new values.
 */
public final class NestInfoTask extends AsyncTask<String, Void, Boolean> {

    private final String almondMac;
    private final String id;
    private final boolean isNest;

    public NestInfoTask(String almondMac, String id, boolean isNest) {
        this.almondMac = almondMac;
        this.id = id;
        this.isNest = isNest;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        AddDeviceRequest request = isNest
                ? new AddDeviceRequest("RefreshDevice", "Nest", id)
                : new AddDeviceRequest("RefreshIPDevice", ParseUtils.toInt(id));
        return SocketRequestWriter.sendCommand(request);
    }
}
