/*
 * Builds the JSON payload for a Restore cloud command aimed at the current Almond. It carries that
 * Almond's MAC, a random per-call index, and the given model.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class RestoreRequest extends CloudRequest {

    private String model;

    public RestoreRequest(String model) {
        this.model = model;
    }

    @Override
    public int getType() {
        // The type code is a fixed value returned by every instance.
        return 2222;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // A JSONException is only printed, so the object is returned with whatever keys were
            // added before the failure.
            json.put("CommandType", "Restore");
            json.put("AlmondMAC", CurrentAlmond.almondMac);
            // A new random int, which may be negative, is drawn on every toJson call, so each
            // request string carries a different index.
            json.put("MobileInternalIndex", new Random().nextInt());
            json.put("Model", model);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String toRequestString() {
        JSONObject json = toJson();
        return (json == null) ? null : json.toString();
    }
}
