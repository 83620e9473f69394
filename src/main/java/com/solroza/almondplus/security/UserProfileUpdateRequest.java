/*
 * Cloud request that sends user profile fields in a JSON "UpdateUserProfileRequest" command. The
 * two-string constructor sets one key and value, and the set-and-map constructor switches to bulk
 * mode, which writes each key with its mapped value. toRequestString serializes toJson, and
 * getType reports 1110.
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public final class UserProfileUpdateRequest extends CloudRequest {

    private String key;
    private String value;
    /**
     * Bulk keys; each one is cast to String when written.
     */
    private Set keys;
    private HashMap valuesMap;
    /**
     * Chooses which constructor's fields toJson reads.
     */
    private boolean isBulkUpdate = false;

    public UserProfileUpdateRequest(String pk, String pv) {
        key = pk;
        value = pv;

    }

    public UserProfileUpdateRequest(Set pk, HashMap valueMap) {
        keys = pk;
        valuesMap = valueMap;
        isBulkUpdate = true;
    }

    @Override
    public final int getType() {
        return 1110;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("CommandType", "UpdateUserProfileRequest");
            // Adds the "Android" field set to SdkConfig.serverUrl.
            object.put("Android", SdkConfig.serverUrl);
            if (isBulkUpdate) {
                Object obj = null;
                // A key missing from valuesMap puts null, which org.json treats as removing that
                // name, so the key is left out.
                Iterator<Object> itr = keys.iterator();
                while (itr.hasNext()) {
                    obj = itr.next();
                    object.put((String) obj, valuesMap.get(obj));
                }
            } else {
                    object.put(key, value);

            }

        } catch (Exception e) {
            // Any failure, such as a non-String key or a JSON error, is logged, and the partly
            // built object is still returned.
            Logger.d("exception", "could not create the json for sending update user profile request. " + e);
        }
        Logger.d("userProfileRequest","request : "+object.toString());
        return object;
    }

    @Override
    public final String toRequestString() {
        // Builds the JSON again on every call.
        return toJson().toString();
    }
}
