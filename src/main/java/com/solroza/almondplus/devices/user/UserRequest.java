/*
 * Builds a ChangeUser command that adds, removes or renames a user grouping of clients on the
 * current Almond. The JSON is filled once in the constructor and returned unchanged by
 * toRequestString. userActionType selects the Action, and only an update also sends the new name
 * and the client IDs to modify. This request and UserResponse both report type 1060.
 */
package com.solroza.almondplus.devices.user;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserRequest extends CloudRequest {

    JSONObject request = new JSONObject();

    public UserRequest(String userActionType, String userName, String newUserName, JSONArray clientIdsForAdd, JSONArray clientIdsForModify) {

        try {
            request.put("CommandType", "ChangeUser");
            request.put("AlmondMAC", CurrentAlmond.almondMac);
            // Any int, negatives included, from a fresh Random; this is not the inherited priority
            // that ClientCommand sends.
            request.put("MobileInternalIndex", (new Random()).nextInt());
            request.put("Name", userName);
            request.put("Android", SdkConfig.serverUrl);
            // Sent for every action, including Remove.
            request.put("ClientID", clientIdsForAdd);

            // An unrecognized userActionType sends no Action key at all.
            if (userActionType.equals("AddUser")) {
                request.put("Action", "Add");
            } else if (userActionType.equals("RemoveUser")) {
                request.put("Action", "Remove");
            } else if (userActionType.equals("UpdateUser")) {
                request.put("Action", "Update");
                request.put("NewName", newUserName);
                request.put("OldClientID", clientIdsForModify);
            }

            Logger.e("USerRequest", request.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return 1060;
    }

    @Override
    public String toRequestString() {
        // Each call serializes the same object built in the constructor.
        return request.toString();
    }
}
