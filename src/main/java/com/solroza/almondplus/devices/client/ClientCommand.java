/*
 * Builds the JSON command that asks the Almond for its client list or client preferences, updates
 * or removes one client, or removes all clients, and picks the shape from the type code in ci.
 * toJson switches on ci to one of four private builders, and each builder stamps the current
 * Almond MAC, SdkConfig.serverUrl and the inherited priority as MobileInternalIndex.
 * toRequestString then serializes that result. The constructor used fixes ci, and for 1061 a set
 * or null client chooses between a single-client command and RemoveAllClients. onPrepared sends
 * analytics only for the update codes.
 */
package com.solroza.almondplus.devices.client;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientCommand extends CloudRequest {
    /**
     * Type code returned by getType and switched on in toJson; the no-argument constructor keeps
     * the default 1500, which builds a ClientList get.
     */
    int ci = 1500;
    public ClientInfo client;
    public boolean removeClient;

    /**
     * Only this constructor sets hasResponse; the two 1061 constructors leave the inherited value
     * untouched.
     */
    public ClientCommand() {
        this.hasResponse = true;
    }

    /**
     * With a non-null info this yields RemoveClient when removeClient is true and UpdateClient
     * otherwise.
     */
    public ClientCommand(ClientInfo info, boolean removeClient) {
        this.ci = 1061;
        client = info;
        this.removeClient = removeClient;
    }

    /**
     * Leaves client null, so toJson takes the RemoveAllClients branch; the byte argument is not
     * used.
     */
    public ClientCommand(byte b) {
        this.ci = 1061;
    }

    @Override
    public int getType() {
        return this.ci;
    }

    @Override
    public JSONObject toJson() {
        Logger.e("WIFI", "Serialize");

        // Codes other than 1500, 1061, 1526 and 1525 yield null, which toRequestString passes on
        // as a null request string.
        if (this.ci == 1500) {
            return buildGetRequest("ClientList");
        }else if (this.ci == 1061) {
            if (client != null) {
                return buildClientUpdate();
            } else {
                return buildRemoveAllClients();
            }
        } else if (this.ci == 1526) {
            return buildGetRequest("GetClientPreferences");
        } else if (this.ci == 1525) {
            return buildPreferenceUpdate();
        } else {
            return null;
        }
    }

    /**
     * Sends only the command name and the routing fields, with no client data and no Action key.
     */
    private JSONObject buildRemoveAllClients() {
        JSONObject jsonObject = new JSONObject();

        try {
            Logger.e("SEND  WIFI ", "SENT");
            jsonObject.put("CommandType", "RemoveAllClients");
            jsonObject.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            jsonObject.put("Android", SdkConfig.serverUrl);
            jsonObject.put("MobileInternalIndex", this.priority);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toRequestString() {
        Logger.e("WIFI", "Serialize");
        JSONObject object = toJson();
        if (object == null) {
            return null;
        } else {
            return object.toString();
        }
    }

    /**
     * Shared by the ClientList and GetClientPreferences reads: str becomes CommandType and Action
     * is always "get". A JSON error is printed and the partly filled object is still returned.
     */
    private JSONObject buildGetRequest(java.lang.String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            Logger.e("SEND  WIFI ", "SENT");
            jSONObject.put("CommandType", str);
            jSONObject.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            jSONObject.put("Android", SdkConfig.serverUrl);
            jSONObject.put("Action", "get");
            jSONObject.put("MobileInternalIndex", this.priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    private JSONObject buildClientUpdate() {
        JSONObject object = new JSONObject();
        // The presence flag goes out as the string "true" or "false", not as a JSON boolean.
        String presString = Boolean.toString(client.usePresence);
        Logger.e("PRINT CIT", " Presence is " + presString);
        try {

            object.put("CommandType", removeClient ? "RemoveClient" : "UpdateClient");
            object.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            object.put("MobileInternalIndex", priority);
            object.put("Android", SdkConfig.serverUrl);

            JSONObject obj = new JSONObject();

            // The nested object is attached first and filled afterwards; ID and MAC are sent for
            // both removal and update.
            object.put("Clients", obj);
            obj.put("ID", client.id);
            obj.put("MAC", client.mac);

            // A removal carries only ID and MAC, while an update sends the whole editable record
            // below.
            if (!removeClient) {

                obj.put("Name", client.name);
                obj.put("Connection", client.connection);
                obj.put("Type", client.type);
                obj.put("UseAsPresence", presString);
                obj.put("Active", client.active);
                obj.put("LastKnownIP", client.lastKnownIp);
                obj.put("Wait", client.waitTime);
                obj.put("Manufacturer", client.manufacturer);
                obj.put("ForceInactive", client.forceInactive);
                obj.put("Schedule", client.schedule);
                // block is an int but is sent as a string, so 1 goes out as "1".
                obj.put("Block", String.valueOf(client.block));
                obj.put("CanBlock", client.canBlock);
                obj.put("Category", client.category);

                obj.put("SMEnable", client.smEnable);
                obj.put("BWEnable", client.bwEnable);
                obj.put("IOTEnable", client.iotEnable);
                obj.put("DNSEnable", client.dnsEnable);

                obj.put("StaticIP", client.staticIp);
                obj.put("PortForward", client.portForward);
                obj.put("Security", client.security);
            }

            Logger.e("clientCommand", obj.toString());

        } catch (JSONException exp) {
            exp.printStackTrace();
        }

        return object;
    }

    /**
     * Reads client.id and client.notificationType, so a client must be set before toJson runs with
     * ci 1525.
     */
    private JSONObject buildPreferenceUpdate() {
        JSONObject jSONObject = new JSONObject();
        try {
            Logger.e("SEND  WIFI ", "SENT");
            jSONObject.put("commandtype", "UpdatePreference");
            jSONObject.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            jSONObject.put("Android", SdkConfig.serverUrl);
            jSONObject.put("ClientID", client.id);
            jSONObject.put("NotificationType", client.notificationType);
            jSONObject.put("MobileInternalIndex", this.priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    @Override
    public void onPrepared() {
        // The 1500 and 1526 reads send no analytics event; the chosen label is passed as both the
        // event action and its label.
        if (ci == 1525 || ci == 1061) {
            String action = ci == 1525 ? "Update Network Device Notification Preferences" : "Update Network Device";
            Analytics.sendEvent("Network Device Actions", action, action);
        }
    }
}
