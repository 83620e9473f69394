/*
 * Builds the JSON for Hue hub, Hue bulb and Nest device commands; toJson chooses the extra keys
 * from the type and commandType given to the constructor, and toRequestString sends that JSON as
 * text.
 */
package com.solroza.almondplus.devices.bridge;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.Logger;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class HueAddDeviceRequest extends CloudRequest {
    String type;
    String id;
    String commandType;

    String userName;

    /**
     * Never changed here, so getType always returns 0.
     */
    int messageType = 0;

    public HueAddDeviceRequest(String type, String id, String name, String commandType) {
        this.type = type;
        this.commandType = commandType;
        this.id = id;
        this.userName = name;

    }

    @Override
    public final int getType() {
        return messageType;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", commandType);
            json.put("MobileInternalIndex", new Random().nextInt());
            // With a null type only CommandType and the random index are sent.
            if (type != null) {
                json.put("Type", type);
                if (type.equalsIgnoreCase("HueHub") || type.equalsIgnoreCase("HueBulb")) {
                    // For Hue, ID is sent for every command except SearchDevice, and UserName only
                    // for AddDevice and RefreshDevice; for example, RefreshDevice on a HueBulb
                    // sends Type, ID and UserName.
                    if (!commandType.equalsIgnoreCase("SearchDevice")) {
                        json.put("ID", id);
                    }
                    if (commandType.equalsIgnoreCase("AddDevice") || commandType.equalsIgnoreCase("RefreshDevice")) {
                        json.put("UserName", userName);
                    }
                }
                if (type.equalsIgnoreCase("Nest")) {
                    // For Nest the id argument travels as Key, and only with AddIPDevice.
                    if (commandType.equalsIgnoreCase("AddIPDevice")) {
                        json.put("Key", id);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.e("HueAddDeviceCommandRequest : ", json.toString());

        return json;
    }

    @Override
    public final String toRequestString() {
        JSONObject json = toJson();
        return json == null? null : json.toString();
    }
}
