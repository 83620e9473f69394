/*
 * Builds an AlmondLocationChange request holding the new location, the configured server URL and
 * the current Almond MAC. toRequestString serialises whatever toJson builds on that call, so each
 * request string is built fresh.
 */
package com.solroza.almondplus.mesh;

import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationChangeCommand extends BaseCommand {
    String location;

    public LocationChangeCommand(String loc) {
        this.location = loc;
        failed = true;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CommandType", "AlmondLocationChange");
            jsonObject.put("CommandMode", "Request");
            jsonObject.put("Android", SdkConfig.serverUrl);
            jsonObject.put("AlmondLocation", location);
            // A new random int is drawn on every toJson call, so two requests from one command
            // carry different indexes.
            jsonObject.put("MobileInternalIndex", "" + new Random().nextInt());
            jsonObject.put("AlmondMAC", CurrentAlmond.getCurrentMac());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public final String toRequestString() {
        JSONObject jsondata = toJson();
        return jsondata == null ? null : jsondata.toString();
    }
}
