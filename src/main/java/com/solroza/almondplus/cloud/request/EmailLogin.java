/*
 * Builds an email and password login command as JSON under request type 1003; the fields are
 * package-visible so the XML logout subclass can reuse them.
 */
package com.solroza.almondplus.cloud.request;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLogin extends CloudRequest {

    String email;
    String password;

    @Override
    public int getType() {
        return 1003;
    }


    public final String getEmail() {
        return email;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject jObject = new JSONObject();

        // With org.json, putting a null email or password removes that key, so an unset field is
        // left out rather than sent as null; a JSONException keeps the keys written so far.
        try {
            jObject.put("CommandType", "Login");
            jObject.put("EmailID", email);
            jObject.put("Password", password);
            jObject.put("Android", SdkConfig.serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObject;
    }

    @Override
    public String toRequestString() {
        return toJson() == null ? null : toJson().toString();
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

}
