/*
 * Builds the JSON request for one slave-related mesh command, picked by the command type given to
 * the constructor, and serialises it in toRequestString. Every request gets a fresh random
 * MobileInternalIndex and the server URL under "Android". The Almond MAC is added only for one
 * connection type, and SlaveUniqueName or SlaveNewName only for the types that use them. getType
 * reports 1061 for every command kind.
 */
package com.solroza.almondplus.mesh;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import java.util.Random;

import org.json.JSONObject;

public final class SlaveCommand extends CloudRequest {
    String commandType;
    String slaveUniqueName;
    String newSlaveName;

    /**
     * Each call rebuilds the object through toJson, so repeated calls differ in
     * MobileInternalIndex.
     */
    @Override
    public final String toRequestString() {
        JSONObject jsonObject = toJson();
        Logger.e("SDK", "Generic Command : " + jsonObject.toString());
        return jsonObject == null ? null : jsonObject.toString();
    }

    @Override
    public final int getType() {
        return 1061;
    }


    public SlaveCommand(String commandtype, String slaveuniname, String slaveNewName) {
        commandType = commandtype;
        slaveUniqueName = slaveuniname;
        newSlaveName = slaveNewName;
        failed = true;
    }


    @Override
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobileInternalIndex", "" + new Random().nextInt());
            // AlmondMAC is put only when ConnectionManager.connectionType is 0; any other value
            // sends no MAC.
            if (ConnectionManager.connectionType == 0) {
                jsonObject.put("AlmondMAC", CurrentAlmond.almondMac);
            }
            // Most branches match ignoring case and write the canonical name, so "blinkledmobile"
            // goes out as "BlinkLedMobile". The remove, force-remove, two Add and
            // SetSlaveNameMobile types need an exact match. An unmatched type adds no CommandMode
            // or CommandType at all.
            if (commandType.equalsIgnoreCase("DiagnoseMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", "DiagnoseMobile");
                jsonObject.put("SlaveUniqueName", slaveUniqueName);
            } else if (commandType.equals("RemoveSlaveMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", "RemoveSlaveMobile");
                jsonObject.put("SlaveUniqueName", slaveUniqueName);
            } else if (commandType.equals("ForceRemoveSlaveMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", "ForceRemoveSlaveMobile");
                jsonObject.put("SlaveUniqueName", slaveUniqueName);
            } else if (commandType.equalsIgnoreCase("SlaveDetailsMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", "SlaveDetailsMobile");
                jsonObject.put("SlaveUniqueName", slaveUniqueName);
            } else if (commandType.equalsIgnoreCase("CheckForAddableWiredSlaveMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", "CheckForAddableWiredSlaveMobile");
            } else if (commandType.equalsIgnoreCase("CheckForAddableWirelessSlaveMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", "CheckForAddableWirelessSlaveMobile");
            } else if (commandType.equalsIgnoreCase("BlinkLedMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", "BlinkLedMobile");
                jsonObject.put("SlaveUniqueName", slaveUniqueName);
            } else if (commandType.equals("AddWiredSlaveMobile") || commandType.equals("AddWirelessSlaveMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", commandType);
                jsonObject.put("SlaveUniqueName", slaveUniqueName);
            } else if (commandType.equals("SetSlaveNameMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", commandType);
                jsonObject.put("SlaveUniqueName", slaveUniqueName);
                jsonObject.put("SlaveNewName", newSlaveName);
            } else if (commandType.equalsIgnoreCase("Rai2UpMobile")) {
                // Rai2UpMobile, Rai2DownMobile and StopBlinkLedMobile match ignoring case but send
                // commandType as given, so "rai2upmobile" goes out in lower case.
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", commandType);
            } else if (commandType.equalsIgnoreCase("Rai2DownMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", commandType);
            } else if (commandType.equalsIgnoreCase("StopBlinkLedMobile")) {
                jsonObject.put("CommandMode", "Request");
                jsonObject.put("CommandType", commandType);
            }
            // Android is put last. If anything above throws, such as a null commandType at the
            // first comparison, the catch skips this put, and the object returns with only the
            // earlier keys.
            jsonObject.put("Android", SdkConfig.serverUrl);
        } catch (Exception ex) {

        }

        return jsonObject;

    }
}
