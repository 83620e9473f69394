/*
 * Builds a login command as JSON from a user ID and a temporary password given at construction. It
 * shares request type 1003 and the Login command name with the email login, but sends UserID and
 * TempPass keys in place of EmailID and Password.
 */
package com.solroza.almondplus.cloud.request;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class TempPassLogin extends CloudRequest {
    String userId;
    String tempPass;

    public TempPassLogin(String userId, String tempPass) {
        this.userId = userId;
        this.tempPass = tempPass;
    }

    @Override
    public final int getType() {
        return 1003;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject jObject = new JSONObject();

        // As with the email login, a null userId or tempPass drops that key from the object.
        try {
            jObject.put("CommandType", "Login");
            jObject.put("UserID", userId);
            jObject.put("TempPass", tempPass);
            jObject.put("Android", SdkConfig.serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObject;
    }

    @Override
    public final String toRequestString() {
        return toJson() == null ? null : toJson().toString();
    }
}
