/*
 * Builds the UpdateDeviceIndex command that a device change sends. The constructors fill the
 * target fields, and toJson reads them together with the shared current almond MAC and the SDK
 * server URL. toRequestString returns the text of that JSON.
 */
package com.solroza.almondplus.request;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command to one device of the current almond (command type 1061): by default it sets the value
 * of one of the device's indexes. Subclasses send other device and almond commands.
 */
public class BaseCommand extends CloudRequest {

    public int id;
    public int deviceId;
    public int attributeId;
    public int value;
    public String newValue;
    public int deviceType;
    public String flag;
    public int mobileIndex;
    public String eventName;
    public int timeout;

    public BaseCommand() {
    }

    /**
     * colNo serves as both id and device ID, and rowNo as the index. value is newValue parsed to
     * an int, while toJson sends the text.
     */
    public BaseCommand(ElementRow row, String newValue) {
        id = row.colNo;
        deviceId = row.colNo;
        attributeId = row.rowNo;
        this.newValue = newValue;
        value = ParseUtils.toInt(newValue);
        eventName = "SensorChange";
    }

    /**
     * newValue is the decimal text of value, so 5 is sent as "5". attributeId stays 0 here unless
     * it is set afterwards.
     */
    public BaseCommand(int deviceId, int value, int deviceType, String flag, String commandName) {
        id = deviceId;
        this.deviceId = deviceId;
        this.value = value;
        newValue = String.valueOf(value);
        this.deviceType = deviceType;
        this.flag = flag;
        this.commandName = commandName;
    }

    @Override
    public int getType() {
        return 1061;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // The inherited priority goes out as MobileInternalIndex, the number a reply uses to
            // name the command it answers.
            object.put("MobileInternalIndex", priority);
            object.put("CommandType", "UpdateDeviceIndex");
            object.put("AlmondMAC", CurrentAlmond.almondMac);
            object.put("Android", SdkConfig.serverUrl);
            object.put("ID", deviceId);
            object.put("Index", attributeId);
            object.put("Value", newValue);
            // Type and Flag are sent only when flag is non-null, which the five-argument
            // constructor can set.
            if (flag != null) {
                object.put("Type", deviceType);
                object.put("Flag", flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toRequestString() {
        JSONObject json = toJson();
        return json == null ? null : json.toString();
    }
}
