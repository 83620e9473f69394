/*
 * Reply holder for a sensor-log request, with type 805; DeviceLogParseHandler reads only its json
 * field.
 */
package com.solroza.almondplus.devices;

import android.graphics.Bitmap;

import com.solroza.almondplus.request.CloudRequest;

import org.json.JSONObject;

public final class SensorLogResponse extends CloudRequest {
    public JSONObject json;
    public Bitmap image = null;
    public int index;

    @Override
    public final int getType() {
        return 805;
    }
}
