/*
 * Requests the device list; the object form uses short keys, while the request string uses
 * long-form keys plus the almond MAC, an action of get and the server URL.
 */
package com.solroza.almondplus.devices.info;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceListRequest extends CloudRequest {

    /**
     * Never changed here, so getType returns 1200.
     */
    int requestType = 1200;

    @Override
    public final int getType() {
        return requestType;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Both forms send the same fixed index 23232 rather than a random one, so every
            // device-list request carries the same index.
            json.put("mii", 23232);
            json.put("cmd", "DeviceList");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final String toRequestString() {
        JSONObject object = new JSONObject();
        try {
            object.put("MobileInternalIndex", 23232);
            object.put("CommandType", "DeviceList");
            object.put("AlmondMAC", CurrentAlmond.almondMac);
            object.put("Action", "get");
            object.put("Android", SdkConfig.serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }
}
