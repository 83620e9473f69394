/*
 * Builds a router-setting request as JSON for the cloud. The constructors fill shared fields whose
 * meaning depends on the property: the third argument is the MAC for Subscription and is otherwise
 * reused as exit delay, while the PIN constructor puts its key in the same field. toJson sends
 * AlmondProperties and ScanNow under their own CommandType, and every other property as
 * ChangeAlmondProperties with the property as a key. toRequestString serialises that object, and
 * getType returns 1050 only for AlmondProperties and 1061 otherwise.
 */
package com.solroza.almondplus.almondproperties;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingCommand extends CloudRequest {
    private String commandName2 = "";
    private String value;
    private String almondMac = "";
    private String exitDelay;
    private String armedLocationsValue = "";
    private String modeSetBy;
    private String pinName;
    /**
     * Zero, which every constructor but the PIN one leaves in place, makes toJson draw a new
     * random MobileInternalIndex on each call.
     */
    int mobileIndex;

    public SettingCommand(String property, String value, String almondMacOrExit) {
        this.commandName2 = property;
        this.value = value;
        if (StringUtils.equalsIgnoreCaseNullSafe(property, "Subscription")) {
            this.almondMac = almondMacOrExit;
        } else {
            this.exitDelay = almondMacOrExit;
        }
    }

    // pins
    public SettingCommand(String property, String value, String key, String pinName, int internalIndex) {
        this.commandName2 = property;
        this.value = value;
        this.exitDelay = key;
        this.pinName = pinName;
        mobileIndex = internalIndex;
    }

    public SettingCommand(String property, String mode, String armedLocation, String modeSetBy, String exitDelay) {
        this.commandName2 = property;
        this.value = mode;
        this.exitDelay = exitDelay;
        this.modeSetBy = modeSetBy;
        armedLocationsValue = armedLocation;
    }

    @Override
    public final int getType() {
        if (this.commandName2.equals("AlmondProperties")) {
            return 1050;
        } else {
            return 1061;
        }
    }

    @Override
    public final String toRequestString() {
        JSONObject obj = toJson();
        Logger.e("SDK", "Generic Command : " + commandName2);
        String requestStr = null;
        if (obj != null) {
            if (commandName2.equals("GeoLocation")) {
                String reqJson = obj.toString();
                // Only GeoLocation requests turn escaped slashes back into plain ones and drop
                // escaped carriage returns, so \/ becomes /.
                reqJson = reqJson.replace("\\/", "/");
                Logger.e("SDK", "Generic Command : before" + reqJson);
                reqJson = reqJson.replace("\\r", "");
                Logger.e("SDK", "Generic Command : after" + reqJson);
                requestStr = reqJson;
            } else {
                requestStr = obj.toString();
            }
        }
        return requestStr;
    }

    // Function to get JSON object of the request
    @Override
    public final JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            int ID;
            if (mobileIndex == 0) ID = new Random().nextInt();
            else ID = mobileIndex;
            requestJson.put("MobileInternalIndex", ID);
            // A blank MAC falls back to the selected router's MAC and is stored back, so later
            // calls reuse it.
            almondMac = StringUtils.isBlank(almondMac) ? CurrentAlmond.almondMac : almondMac;
            requestJson.put("AlmondMAC", almondMac);
            if (commandName2.equals("AlmondProperties")) {
                requestJson.put("CommandType", commandName2);
            } else if (commandName2.equals("ScanNow")) {
                requestJson.put("CommandType", "ScanNow");
            } else {
                requestJson.put("CommandType", "ChangeAlmondProperties");
                requestJson.put(commandName2, value);
                // JSONObject.put removes the key when the value is null, so ModeSetBy appears only
                // when the mode constructor supplied it.
                requestJson.put("ModeSetBy", modeSetBy);
                if (commandName2.equals("Mode")) {
                    // For Mode, the literal noChange leaves out ArmedLocations and an exit delay
                    // of 0 leaves out ExitDelay.
                    if (!StringUtils.equalsIgnoreCaseNullSafe(armedLocationsValue, "noChange")) {
                        requestJson.put("ArmedLocations", armedLocationsValue);
                    }
                    if (!StringUtils.equalsIgnoreCaseNullSafe(exitDelay, "0")) {
                        requestJson.put("ExitDelay", exitDelay);
                    }

                }
                if (commandName2.equals("WebAdminPassword") || commandName2.equals("ScreenPIN")) {
                    // The password and the screen PIN are sent with the uptime the value was
                    // encrypted with.
                    requestJson.put("Uptime", exitDelay);
                    AlmondPropertiesResponse.decryptValue(value, CurrentAlmond.almondMac, exitDelay);
                }
                if (StringUtils.equalsIgnoreCaseNullSafe(commandName2, "Pins")) {
                    // Pins travel with their key and the PIN names.
                    requestJson.put("Key", exitDelay);
                    requestJson.put("PinName", pinName);
                    AlmondPropertiesResponse.decryptValue(value, CurrentAlmond.almondMac, exitDelay);
                }
            }
            // SdkConfig.serverUrl is added under Android on every request.
            requestJson.put("Android", SdkConfig.serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }
}
