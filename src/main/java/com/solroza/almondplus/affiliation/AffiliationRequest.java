/*
 * Builds the cloud command that submits a user-entered affiliation code as a JSON object holding
 * the command name, the code and the configured server URL. setCode should be called before
 * serializing, because putting a null value leaves the Code key out.
 */
package com.solroza.almondplus.affiliation;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AffiliationRequest extends CloudRequest {
    private String code;


    @Override
    public final int getType() {
        // The affiliation screen handles 1023 in notify and opens the failure screen when the
        // reply is unsuccessful.
        return 1023;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", "AffiliationUserRequest");
            json.put("Code", code);
            json.put("Android", SdkConfig.serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final String toRequestString() {
        // toJson builds a new object on every call and never returns null.
        return toJson()==null?null:toJson().toString();
    }

    public final void setCode(String code) {
        this.code = code;
    }

}
