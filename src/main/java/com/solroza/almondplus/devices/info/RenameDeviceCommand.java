/*
 * Sends an UpdateDeviceName command that changes either a device's name or its location; the
 * constructor takes the other value from the cached DeviceState so both go out together.
 */
package com.solroza.almondplus.devices.info;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class RenameDeviceCommand extends BaseCommand {
    int messageCode = 1061;
    public String name;
    public String location;
    public RenameDeviceCommand(ElementRow row, String text, boolean isName) {
        // The row's column number serves as both the command id and the device id sent as ID.
        id = deviceId = row.colNo;

        DeviceState state = DeviceResponseProcessor.getOrCreateDevice(row.colNo, false);
        // With no cached state, name and location stay null, and because org.json drops null
        // values, the Name and Location keys are left out.
        if(state != null) {
            if(isName) {
                name = text;
                location = state.location;
            } else {
                location = text;
                name = state.name;
            }
        }
        eventName = "SensorChange";
    }

    @Override
    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // The inherited priority value is what goes out as the MobileInternalIndex.
            object.put("MobileInternalIndex", priority);
            object.put("CommandType", "UpdateDeviceName");
            object.put("AlmondMAC", CurrentAlmond.almondMac);
            object.put("Android", SdkConfig.serverUrl);
            object.put("ID", id);
            object.put("Name", name);
            object.put("Location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public final String toRequestString() {
        JSONObject json = toJson();

        return json == null? null : json.toString();
    }
}
