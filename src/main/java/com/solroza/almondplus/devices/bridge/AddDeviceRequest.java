/*
 * Builds a JSON command for adding, naming, retyping or deleting a device; one constructor fills
 * the device id, the other the name and location, and buildJson picks which of them go out by
 * commandType.
 */
package com.solroza.almondplus.devices.bridge;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddDeviceRequest extends CloudRequest {

    String commandType;
    int deviceId;
    /**
     * Nothing here changes this, so getType returns 0 and toJson always takes the buildJson
     * branch.
     */
    int messageType = 0;
    String name;
    String location;

    public AddDeviceRequest(String commandType, int deviceId) {
        this.commandType = commandType;
        this.deviceId = deviceId;
    }

    public AddDeviceRequest(String commandType, String name, String location) {
        this.commandType = commandType;
        this.name = name;
        this.location = location;
    }

    @Override
    public final int getType() {
        return messageType;
    }

    @Override
    public final JSONObject toJson() {
        return messageType == 0 ? buildJson() : null;
    }

    private JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", commandType);
            // A fresh random index is drawn on every call, so two calls to toJson for the same
            // request carry different indexes.
            json.put("MobileInternalIndex", new Random().nextInt());
            json.put("Android", SdkConfig.serverUrl);

            // SelectDevicetype and RemoveIPDevice send the name field under the Type key. Matches
            // ignore case, except DeleteDevice, which must match exactly. Any other command sends
            // only the three common keys.
            if (commandType.equalsIgnoreCase("SelectDevicetype") || commandType.equalsIgnoreCase("RemoveIPDevice")) {
                json.put("Type", name);
            } else if (commandType.equalsIgnoreCase("SetName") || commandType.equalsIgnoreCase("AddIPDevice")) {
                json.put("Name", name);
                json.put("Location", location);
            } else if(commandType.equals("DeleteDevice")) {
                json.put("DeviceId", deviceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final String toRequestString() {
        JSONObject json = toJson();
        Logger.e("ADDDEVICEREQUEST", json.toString());
        return json.toString();
    }
}
