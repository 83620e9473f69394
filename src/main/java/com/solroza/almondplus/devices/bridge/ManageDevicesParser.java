/*
 * Turns a device-management reply into a DeviceResult and dispatches it as type 1002; all the work
 * runs in the constructor, so creating the parser is what delivers the result.
 */
package com.solroza.almondplus.devices.bridge;

import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ManageDevicesParser {
    /**
     * Progress-style replies that count as successful whatever their Success field says.
     */
    private List alwaysSuccessCommands;

    public ManageDevicesParser(JSONObject json) {
        alwaysSuccessCommands = new ArrayList<String>(Arrays.asList("AddingDevice", "GettingInfo", "SelectDevicetype", "AddedDeviceDefaultName"));

        Logger.e("ManageDevicesParser", "came into ManageDevicesParser");
        parseResponse(json);
    }

    private void parseResponse(JSONObject json) {
        DeviceResult manageDevicesResponse = new DeviceResult();

        // optBoolean and optString give false and an empty string when a key is absent, so a reply
        // without them reads as failed with an empty reason.
        manageDevicesResponse.success = json.optBoolean("Success");
        manageDevicesResponse.reason = json.optString("Reason");

        String cmdType = json.optString("CommandType");

        manageDevicesResponse.commandType = cmdType;

        if (alwaysSuccessCommands.contains(manageDevicesResponse.commandType)) {
            manageDevicesResponse.success = true;
        }

        // RemoveDevice counts as successful when Reason is Completed, even if Success is false.
        if (StringUtils.equalsIgnoreCaseNullSafe(cmdType, "RemoveDevice") && StringUtils.equalsIgnoreCaseNullSafe(manageDevicesResponse.reason, "Completed")) {
            manageDevicesResponse.success = true;
        }

        // SelectDevicetype is already forced to success above, and its Types array becomes a list
        // of strings; AddedDeviceDefaultName instead yields the suggested name and location.
        if (StringUtils.equalsIgnoreCaseNullSafe(cmdType, "SelectDevicetype") && json.has("Types")) {

            JSONArray arr = json.optJSONArray("Types");
            List<String> list = new ArrayList<String>();

            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.optString(i));
            }

            manageDevicesResponse.types = list;

        } else if (StringUtils.equalsIgnoreCaseNullSafe(cmdType, "AddedDeviceDefaultName")) {
            manageDevicesResponse.name = json.optString("Name");
            manageDevicesResponse.setLocation(json.optString("Location"));
        }

        if (StringUtils.equalsIgnoreCaseNullSafe(cmdType, "SearchDevice") && json.has("HueList")) {
            JSONArray arr = json.optJSONArray("HueList");
            List<String> list = new ArrayList<String>();

            for (int i = 0; i < arr.length(); i++) {
                // Each HueList entry must be an object; only its ID string is kept.
                list.add(arr.optJSONObject(i).optString("ID"));
            }
            manageDevicesResponse.hueIds = list;
        } else if (StringUtils.equalsIgnoreCaseNullSafe(cmdType, "AddIPDevice")) {
            // For a Nest AddIPDevice the two counts are added, each 0 when missing; for example, 2
            // thermostats and 1 protect give 3.
            if (StringUtils.equalsIgnoreCaseNullSafe(json.optString("Type"), "Nest")) {
                manageDevicesResponse.deviceCount = json.optInt("Thermostats");
                manageDevicesResponse.deviceCount += json.optInt("Protects");
            }
        }

        AlmondPlusSDK.dispatchCommand(1002, manageDevicesResponse, "TRIGGER", false);
    }
}
