/*
 * Parses a ChangeUser reply or notification and applies it to the local store of users and their
 * clients. It sets the group field of the affected ClientInfo records, updates CurrentAlmond.cache
 * and groupFilter, rebuilds the user client lists and then dispatches itself under type 1060. All
 * of this work runs in the constructor. The constructor returns early without updating anything
 * for a message from another Almond on connection type 0 or for a ChangeUserResponse
 * acknowledgement. A failed message is dispatched without touching the store.
 */
package com.solroza.almondplus.devices.user;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserResponse extends CloudRequest {
    public String commandType;
    public String action;
    public String name;

    public ArrayList clientIds;
    public String resolvedName;

    @Override
    public int getType() {
        return 1060;
    }

    public UserResponse(JSONObject json) {

        Logger.e("WifiUserResponse", "came here with response " + json.toString() );

        // optString yields an empty string when AlmondMAC is missing, so on connection type 0 such
        // a message is dropped unless it equals the current MAC; nothing is dispatched.
        if (ConnectionManager.connectionType == 0 && !StringUtils.equalsIgnoreCaseNullSafe(json.optString("AlmondMAC"), CurrentAlmond.getCurrentMac())) {
            return;
        }

        this.commandType = json.optString("CommandType", "");
        // A missing Success key counts as success.
        this.hasResponse = json.optBoolean("Success", true);

        if( this.hasResponse == false ){
            AlmondPlusSDK.dispatchCommand(1060, this, "TRIGGER", false);
            return;
        }


        // The acknowledgement neither changes the store nor dispatches.
        if(StringUtils.equalsIgnoreCaseNullSafe(this.commandType, "ChangeUserResponse")){
            return;
        }

        this.action = json.optString("Action");
        String name = json.optString("Name");
        this.name = name;
        this.clientIds = parseClientIds(json.optJSONArray("ClientID"));

        // now update this info into our store
        if (StringUtils.equalsIgnoreCaseNullSafe(this.action, "Remove")) {
            // Only the IDs carried in the message are orphaned; the cache entry under the name is
            // dropped as a whole.
            assignClientGroup(this.clientIds, "orphanClients");
            this.resolvedName = name;
            CurrentAlmond.cache.remove(name);
            CurrentAlmond.groupFilter = "All";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(this.action, "Update")) {
            // The null default makes an absent NewName null, so resolved falls back to the old
            // name.
            String newName = json.optString("NewName", null);
            String resolved = newName != null ? newName : name;
            this.resolvedName = resolved;

            // 1. move the clients of the old name to the orphans, then group the received clients under the resolved name
            if (CurrentAlmond.cache.get(name) != null) {
                assignClientGroup((List) CurrentAlmond.cache.get(name), "orphanClients");
            }
            assignClientGroup(this.clientIds, resolved);

            // 2. clean up the cache
            if (newName != null) {
                // Continuing the example, entry A is removed, B maps to [2,3] and groupFilter
                // becomes "B".
                CurrentAlmond.cache.remove(name);
            }
            if (!StringUtils.isBlank(resolved)) {
                CurrentAlmond.cache.put(this.resolvedName, this.clientIds);
            }
            CurrentAlmond.groupFilter = this.resolvedName;
        } else {
            // Any other action, including Add or a missing one, records the received IDs under
            // Name and groups those clients under it.
            this.resolvedName = name;
            if (!StringUtils.isBlank(name)) {
                CurrentAlmond.cache.put(this.resolvedName, this.clientIds);
            }
            assignClientGroup(this.clientIds, this.resolvedName);
        }

        ClientResponseProcessor.rebuildUserClients();

        AlmondPlusSDK.dispatchCommand(1060, this, "TRIGGER", false);
    }

    /**
     * IDs with no matching client are skipped; each element must be an Integer, as parseClientIds
     * produces.
     */
    private static void assignClientGroup(List clientIds, String group) {
        for (Object id : clientIds) {
            ClientInfo clientInfo = ClientResponseProcessor.findClientById((Integer) id);
            if (clientInfo != null) {
                clientInfo.group = group;
            }
        }
    }

    /**
     * A null or empty array gives an empty list; entries that are not numeric become 0 through
     * optInt.
     */
    private static ArrayList parseClientIds(JSONArray array) {
        ArrayList list = new ArrayList();

        if (array != null  && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optInt(i));
            }
        }

        return list;
    }

}
