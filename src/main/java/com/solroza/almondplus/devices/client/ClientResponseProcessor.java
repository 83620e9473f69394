/*
 * Turns JSON payloads from the Almond into changes to the shared client state in CurrentAlmond:
 * clientsById maps client ids to ClientInfo, and cache maps each group name to the ids of its
 * clients. The constructor reads the numeric command type and the payload's CommandType, then
 * routes to loadClientList, removeClients, loadClientPreferences or a notification-type update,
 * and most branches end by dispatching command 30008. updateClient fills a ClientInfo from JSON
 * and files it under its group through addClientToUser. regroupClientsByUser and
 * rebuildUserClients rebuild cache, either from the earlier grouping or from each client's group
 * field.
 */
package com.solroza.almondplus.devices.client;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.notification.request.PreferenceReply;
import com.solroza.almondplus.notification.request.PreferenceRequest;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Processes client list responses and client updates received from the Almond.
 */
public final class ClientResponseProcessor {

    /**
     * Exact, case-sensitive list checked by updateClient: a client whose Type string equals one of
     * these entries gets blockEnabled set to true, and any other type gets false.
     */
    public static String cloudDeviceTypes[] = {"airplay_speakers", "august_connect", "belkin_wemo", "canary", "dlink_cameras", "foscam", "ge_appliances",
            "hikvision", "amazon_dash", "amazon_echo", "honeywell_appliances", "ibaby_monitor", "motorola_connect", "nest", "osram_lightify", "philips_hue",
            "piper", "ring_doorbell", "samsung_smartthings", "sonos", "wink", "withings", "skybell_wifi", "scout_home_system"};


    /**
     * Scans every stored client and compares its id field rather than looking up by key; returns
     * null when clientsById is null, empty or holds no client with that id.
     */
    public static ClientInfo findClientById(int clientId) {

        ClientInfo clientInfo = null;
        if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0) {
            /*clientsById is a global key value pair list which holds all clients*/
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                int key = CurrentAlmond.clientsById.keyAt(i);
                // get the object by the key.
                ClientInfo client = (ClientInfo) CurrentAlmond.clientsById.get(key);
                if (client.id == clientId) {
                    return client;
                }
            }
        }

        return clientInfo;
    }

    /**
     * Returns the first client, in ascending key order of the SparseArray, whose name equals the
     * given name ignoring case; null when none match or the list is null or empty.
     */
    public static ClientInfo findClientByName(String name) {


        if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0) {
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                int key = CurrentAlmond.clientsById.keyAt(i);
                ClientInfo client = (ClientInfo) CurrentAlmond.clientsById.get(key);
                if (StringUtils.equalsIgnoreCaseNullSafe(name, client.name)) {
                    return client;
                }
            }
        }

        return null;
    }

    /**
     * Returns a two-element array of number text and unit. Below 1024 the raw count is kept with
     * unit B, so 1023 gives {"1023","B"}.
     */
    public static String[] formatByteSize(long bytes) {
        String[] dataSize = new String[2];
        if (bytes < 1024) {
            dataSize = new String[2];
            dataSize[0] = String.valueOf(bytes);
            dataSize[1] = "B";
        } else {
            // exp is the largest power of 1024 not above the value: for 1536 bytes,
            // log(1536)/log(1024) is about 1.06, so exp is 1, the prefix is k and the number is
            // 1536/1024 = 1.5, giving {"1.5","kB"}.
            int exp = (int) (Math.log(bytes) / Math.log(1024));
            // charAt(exp - 1) maps exp 1 to k, 2 to M and so on; exp is at least 1 here because
            // bytes is at least 1024.
            String pre = ("kMGTPE").charAt(exp - 1) + "";
            // String.format uses the default locale, so the decimal separator can differ between
            // devices.
            dataSize[0] = String.format("%.1f", bytes / Math.pow(1024, exp));
            dataSize[1] = pre + "B";
        }
        return dataSize;
    }

    /*
    * This method adds clients according to user
    * @param data
    * data is the payload of the response from Almond - holds the clients list
    * */
    private static void loadClientList(final JSONObject data, boolean replace, boolean reload) {

        Logger.e("WifiResponseProcessor", "came into load Client list method " + data.toString());
        // replace is true only for ClientList and DynamicClientList responses, which rebuild
        // clientsById from scratch; a null map is also created here so that updateClient stores
        // new clients.
        if (replace || CurrentAlmond.clientsById == null) {
            /*CurrentAlmond.clientsById - Global list holding the client list (data.Clients)
            * key is the client id
            * */
            CurrentAlmond.clientsById = new SparseArray<>();
        }

        // A plain ClientList drops the user grouping too, while a DynamicClientList (reload) keeps
        // the old cache so that regroupClientsByUser can restore each client's group afterwards.
        if (replace && !reload) {
            CurrentAlmond.cache = new HashMap<>();
        }

        JSONObject clients = data.optJSONObject("Clients");
        if (clients != null) {
            Iterator<String> keys = clients.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (StringUtils.isBlank(key)) {
                        return;
                    }
                    JSONObject o = clients.optJSONObject(key);
                    // Each key of the Clients object is the client id as a string, for example
                    // "12" becomes 12.
                    int id = ParseUtils.toInt(key);
                    updateClient(o, id, reload);
                }

                // Runs only after all clients are loaded, because updateClient skips adding to the
                // cache during a reload while the cache holds groups.
                if (reload) {
                    regroupClientsByUser();
                }

                // After a full replacement, asks the cloud for this Almond's client preferences
                // through a background SendRequestTask.
                if (replace) {
                    CloudRequest request = new PreferenceRequest("GetClientPreferences", CurrentAlmond.almondMac, null, null);
                    new SendRequestTask().execute(new CloudRequest[]{request});
                }

            }
        }
    }

    /**
     * Rebuilds cache from its previous content. Each id still found in clientsById keeps its old
     * group and has its group field set back to it, and groups left without any present client are
     * dropped. For example, {groupA:[3,7]} with only client 3 present becomes {groupA:[3]}.
     */
    private static void regroupClientsByUser() {
        if (CurrentAlmond.cache == null || CurrentAlmond.cache.size() == 0)
            return;
        // keep the previous grouping to rebuild the cache from it
        Map<String, ArrayList<Integer>> old = CurrentAlmond.cache;
        // create a new cache; this will be filled in based on the devices list content
        CurrentAlmond.cache = new HashMap<String, ArrayList<Integer>>();
        for (String group : old.keySet()) {
            ArrayList<Integer> devices = old.get(group);
            ArrayList<Integer> found = new ArrayList<Integer>();
            if (devices != null && devices.size() > 0) {
                for (int id : devices) {
                    ClientInfo clientInfo = findClientById(id);
                    if (clientInfo != null) {
                        // restore the client's user from the previous grouping
                        clientInfo.group = group;
                        found.add(id);
                    }
                }
            }
            // ignore any group that has no device
            if (found.size() > 0) CurrentAlmond.cache.put(group, found);
        }
    }

    /**
     * Copies the fields of one client's JSON onto the stored ClientInfo, creating it when the id
     * is new, and returns it; a null object leaves state unchanged and returns null. Missing keys
     * fall back to the opt defaults (empty string, 0, false), except the four Enable flags, which
     * default to true.
     */
    private static ClientInfo updateClient(JSONObject clients, int id, boolean reload) {

        ClientInfo clientInfo = null;
        if (clients != null) {
            clientInfo = getOrCreateClient(id);
            Logger.e("WifiResponseProcessor", "object in modify is " + clients.toString());
            clientInfo.active = clients.optBoolean("Active");
            clientInfo.usePresence = clients.optBoolean("UseAsPresence");
            clientInfo.lastKnownIp = clients.optString("LastKnownIP");
            clientInfo.mac = clients.optString("MAC");
            clientInfo.name = clients.optString("Name");
            // When the incoming Type differs from the stored one ignoring case, the old type is
            // kept in location; this must run before type is overwritten below.
            if (!(StringUtils.equalsIgnoreCaseNullSafe(clients.optString("Type"), clientInfo.type))) {
                clientInfo.location = clientInfo.type;
            }
            Logger.e("checkk", "in WifiResponseProcessor object in modify is " + clientInfo.name);
            clientInfo.type = clients.optString("Type");
            clientInfo.connection = clients.optString("Connection");
            clientInfo.waitTime = clients.optString("Wait");
            // LastActiveEpoch arrives in seconds and is stored in milliseconds, so 5 becomes 5000;
            // an absent value gives 0.
            clientInfo.lastUpdated = clients.optLong("LastActiveEpoch", 0) * 1000;
            clientInfo.manufacturer = clients.optString("Manufacturer");
            clientInfo.forceInactive = clients.optString("ForceInactive");
            clientInfo.schedule = clients.optString("Schedule");
            clientInfo.block = clients.optInt("Block");
            // RSSI is kept as display text: -60 becomes "-60dBm", and an absent value gives
            // "0dBm".
            clientInfo.details = clients.optInt("RSSI") + "dBm";
            clientInfo.canBlock = clients.optBoolean("CanBlock");
            clientInfo.category = clients.optString("Category");
            clientInfo.smEnable = clients.optBoolean("SMEnable", true);
            clientInfo.bwEnable = clients.optBoolean("BWEnable", true);
            clientInfo.iotEnable = clients.optBoolean("IOTEnable", true);
            clientInfo.dnsEnable = clients.optBoolean("DNSEnable", true);
            clientInfo.security = clients.optInt("Security");
            clientInfo.staticIp = clients.optBoolean("StaticIP", false);
            clientInfo.portForward = clients.optString("PortForward");

            if (Arrays.asList(cloudDeviceTypes).contains(clientInfo.type)) {
                clientInfo.blockEnabled = true;
            } else
                clientInfo.blockEnabled = false;

            // fall back to the orphan group when no user is set
            if (clientInfo.group == null || clientInfo.group.isEmpty()) {
                // An existing group is never overwritten here, so a client keeps its group across
                // updates; only a null or empty group takes UserName.
                clientInfo.group = clients.optString("UserName", "orphanClients");
                // A literal "null" string, which optString also returns for a JSON null value, is
                // mapped to orphanClients as well.
                if (StringUtils.equalsIgnoreCaseNullSafe(clientInfo.group, "null"))
                    clientInfo.group = "orphanClients";

            }
            // during a reload with an existing grouping, clients are regrouped after all have been loaded
            if (!reload || CurrentAlmond.cache == null || CurrentAlmond.cache.size() == 0) {
                addClientToUser(clientInfo);
            }
        }
        return clientInfo;
    }

    /**
     * Appends the client's id to the list for its group, creating the list when the group is new;
     * an id already in that list is not added twice. Ids are not removed from other groups here,
     * so a client that changes group leaves its old list only when rebuildUserClients runs.
     * Expects cache to be non-null.
     */
    private static void addClientToUser(ClientInfo clientInfo) {
        /*
        * Add user and client information
        * */
        if (CurrentAlmond.cache.get(clientInfo.group) != null) {
            Logger.e("deviceUser", " 1 came to add client id " + clientInfo.id + " for user " + clientInfo.group);
            ArrayList<Integer> integers = (ArrayList<Integer>) CurrentAlmond.cache.get(clientInfo.group);
            if (integers != null)
                if (!integers.contains(clientInfo.id)) {
                    integers.add(clientInfo.id);
                }

        } else {
            ArrayList<Integer> integers = new ArrayList<>();
            integers.add(clientInfo.id);
            CurrentAlmond.cache.put(clientInfo.group, integers);
            Logger.e("deviceUser", "came to add client id " + clientInfo.id + " for user " + clientInfo.group);
        }

        Logger.d("WifiResponseProcessor", "cURRENTaLMOND.dEVICEuER SIZE() " + CurrentAlmond.cache.size());
    }

    /**
     * Discards cache and refills it from each stored client's current group field, so ids of
     * deleted clients and stale group lists disappear; with no clients the cache ends up empty
     * rather than null.
     */
    public static void rebuildUserClients() {
        CurrentAlmond.cache = new HashMap<>();
        if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0) {
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                int key = CurrentAlmond.clientsById.keyAt(i);
                ClientInfo client = (ClientInfo) CurrentAlmond.clientsById.get(key);
                if (client != null) {
                    addClientToUser(client);
                }
            }
        }
    }

    /**
     * Replaces every pipe, not just the first: "a|b|c" becomes "a b c".
     */
    public static String replacePipesWithSpaces(String inputString) {
        // Check if the input string is null
        if (inputString != null) {
            // Replace all occurrences of '|' with a space
            return inputString.replace("|", " ");
        } else {
            // If the input string is null, return a space
            return " ";
        }
    }

    /**
     * Splits at the first pipe only: "a|b|c" gives "a" and "|b" gives "". A null input throws a
     * NullPointerException from indexOf, unlike replacePipesWithSpaces.
     */
    public static String getPrefixBeforePipe(String inputString) {
        // Find the position of '|' in the string
        int pipeIndex = inputString.indexOf("|");

        // If '|' is found in the string
        if (pipeIndex != -1) {
            // Extract the prefix before '|'
            return inputString.substring(0, pipeIndex);
        } else {
            // If '|' is not found, return the entire string
            return inputString;
        }
    }

    /**
     * Takes everything after the first pipe, so "a|b|c" gives "b|c" and "a|" gives "".
     */
    public static String getSuffixAfterPipe(String inputString) {
        // Find the position of '|' in the string
        int pipeIndex = inputString.indexOf("|");

        // If '|' is found in the string
        if (pipeIndex != -1) {
            // Extract the suffix after '|'
            return inputString.substring(pipeIndex + 1);
        } else {
            // If '|' is not found, return an empty string
            return "";
        }
    }


    /**
     * When clientsById is null, the new client is returned but not stored.
     */
    private static ClientInfo getOrCreateClient(int id) {
        // Reusing the stored object keeps fields the payload does not carry, such as group and
        // notificationType, across updates.
        ClientInfo client = findClientById(id);
        if (client == null) {
            client = new ClientInfo();
            client.id = id;

            if (CurrentAlmond.clientsById != null) {
                CurrentAlmond.clientsById.put(id, client);
            }
        }
        return client;
    }

    /**
     * Applies a client change that arrives as a ClientCommand. Under command type 300011, a
     * Clients object is either removed or merged through updateClient. A command of type 1525,
     * under any command type, only updates the stored notificationType.
     */
    public static void handleWifiCommand(ClientCommand data, int commandType) {
        if (data == null) {
            return;
        }

        Logger.e("WifiResponse", "HERE command " + data.toString());
        if (commandType == 300011 && data.getType() != 1525) {
            Logger.e("checkkkkk","json is "+data.toJson().toString());
            JSONObject clients = data.toJson().optJSONObject("Clients");
            if (clients != null) {
                Logger.e("WifiResponse", "HERE CLIENTS " + clients);
                // removeClients runs in modify mode, so it reads the id from Clients.ID instead of
                // from the first key.
                if (data.removeClient) {
                    Logger.e("WifiResponse", "HERE command.remove" + data.toJson().toString());
                    removeClients(data.toJson(),true);
                } else {
                    // Not a reload, so the client is filed under its group right away.
                    updateClient(clients, clients.optInt("ID"), false);
                }
            }

        } else if (data.getType() == 1525) {
            JSONObject generic = data.toJson();
            int clientID = generic.optInt("ClientID");
            int notificationType = generic.optInt("NotificationType");

            if (CurrentAlmond.clientsById != null) {
                ClientInfo clientInfo = findClientById(clientID);
                if (clientInfo != null) {
                    clientInfo.notificationType = notificationType;
                }
            }
        }
    }

    /**
     * For each id in the preference reply, scans all clients and sets notificationType on the one
     * with that id. Ids with no stored client are ignored, and nothing happens when preferences or
     * clientsById is null. The preference value is cast to Integer.
     */
    public static void applyClientModes(PreferenceReply parseObject) {
        if (parseObject.preferences != null) {
            for (int i = 0; i < parseObject.preferences.size(); i++) {
                int key = parseObject.preferences.keyAt(i);


                if (CurrentAlmond.clientsById != null) {
                    for (int z = 0; z < CurrentAlmond.clientsById.size(); z++) {
                        int k = CurrentAlmond.clientsById.keyAt(z);
                        // get the object by the key.
                        ClientInfo client = (ClientInfo) CurrentAlmond.clientsById.get(k);
                        if (client.id == key) {
                            Logger.e("Checkss", "device id is " + key + " mode is " + parseObject.preferences.get(key));
                            client.notificationType = (Integer) parseObject.preferences.get(key);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes a single client and then rebuilds cache so the id also leaves its group list. In
     * modify mode the id is Clients.ID; otherwise it is the first key of Clients, so
     * {"Clients":{"12":{...}}} removes client 12. Nothing happens when Clients is missing or no
     * clients are stored.
     */
    private static void removeClients(JSONObject data, boolean isClientModify) {
        JSONObject clientDeletedPayload = data.optJSONObject("Clients");
        if (clientDeletedPayload != null) {
            if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() != 0) {
                int id = 0;
                if (isClientModify) {
                    id = clientDeletedPayload.optInt("ID");
                } else {
                    if (clientDeletedPayload != null) {
                        Iterator<String> keys = clientDeletedPayload.keys();
                        if (keys != null && keys.hasNext()) {
                            id = Integer.valueOf(keys.next());
                        }
                    }
                }
                Logger.d("check", " in removeClients came to remove id " + id);
                // Removing an id that is not stored leaves clientsById unchanged, but the cache is
                // still rebuilt.
                CurrentAlmond.clientsById.remove(id);

                rebuildUserClients();
            }
        }
    }

    /**
     * Sets notificationType for each entry of the ClientPreferences array, keyed by ClientID. The
     * map is created first if needed so that getOrCreateClient keeps placeholder clients for
     * unknown ids; a later ClientList or DynamicClientList replaces the whole map.
     */
    private static void loadClientPreferences(JSONObject data) {

        JSONArray clientPreferences = data.optJSONArray("ClientPreferences");
        if (clientPreferences != null) {
            CurrentAlmond.clientsById = CurrentAlmond.clientsById == null ? new SparseArray<>() : CurrentAlmond.clientsById;
            for (int i = 0; i < clientPreferences.length(); i++) {
                JSONObject clientPrefs = clientPreferences.optJSONObject(i);
                if (clientPrefs != null) {
                    int clientID = clientPrefs.optInt("ClientID");
                    ClientInfo clientInfo = getOrCreateClient(clientID);
                    clientInfo.notificationType = clientPrefs.optInt("NotificationType");
                }
            }
        }
    }


    /**
     * All the work happens in the constructor, and the instance is only kept as owner of any
     * ActivityUpdateTask it starts. A null payload returns before any state change or dispatch.
     */
    public ClientResponseProcessor(JSONObject payload, int commandType) {

        Logger.d("PayloadWifiResponseProcessor", commandType + String.valueOf(payload));

        if (payload == null) {
            return;
        }


        //Mobile generic command responses go to the mesh or almond properties handlers, or are dispatched as a response
        //else client lists and updates change the stored clients and the client command is dispatched
        if (commandType == 1064 ||
                commandType == 1525) {
            if (MeshResponse.commandTypes.contains(payload.optString("CommandType", ""))) {
                new MeshResponse(payload);
            } else {
                String commandType1 = payload.optString("CommandType", "");
                if (commandType1.equals("ChangeAlmondProperties")){
                    new AlmondPropertiesResponse(payload);
                }else {

                    AlmondResponse response = new AlmondResponse();
                    Logger.e("WifiResponseProcessor", "MobileCommandResponse");
                    response.success = response.hasResponse = payload.optBoolean("Success");
                    response.reason = response.label = payload.optString("Reason");
                    response.payload = payload;
                    // 1064 with "Restore" gives "Restore", any other 1064 gives "", and 1525 gives
                    // "SolrozaNotificationsFile".
                    String fileName = (commandType == 1064) ? (StringUtils.equalsIgnoreCaseNullSafe(commandType1, "Restore")) ? "Restore" : ""
                            : "SolrozaNotificationsFile";
                    response.setFileName(fileName);
                    response.setMobileInternalIndex(payload.optInt("MobileInternalIndex"));

                    // Dispatched under 300011, with the success flag and reason each copied into
                    // two fields; this branch returns before the 30008 client dispatch at the end.
                    AlmondPlusSDK.dispatchCommand(300011, response, "TRIGGER", false);
                }
            }
            return;
        } else if (commandType == 93) {
            // Only notifications for the Almond currently selected change a client's
            // notificationType, with the MAC compared ignoring case. This branch falls through to
            // the 30008 dispatch.
            if (payload.optString("AlmondMAC").equalsIgnoreCase(CurrentAlmond.getCurrentMac())) {
                ClientInfo clientInfo = findClientById(payload.optInt("ClientID"));
                if (clientInfo != null) {
                    clientInfo.notificationType = payload.optInt("NotificationType");
                }
            }
        } else if (commandType == 1526 || payload.optString("CommandType").equalsIgnoreCase("ClientPreferences")) {
            // Returns without the 30008 dispatch, so preference-only changes are not announced as
            // client commands.
            loadClientPreferences(payload);
            return;
        }
        else if (payload.optString("CommandType").equalsIgnoreCase("ClientList")||payload.optString("CommandType").equalsIgnoreCase("DynamicClientList")) {
            // Connection type 1 always accepts the payload; type 0 accepts it only when AlmondMAC
            // matches the current Almond. The same check guards every branch below that changes
            // clientsById.
            if ((ConnectionManager.connectionType == 1 || (ConnectionManager.connectionType == 0
                    && payload.optString("AlmondMAC").equalsIgnoreCase(CurrentAlmond.getCurrentMac())))) {
                // Both list types replace clientsById; reload is false only for ClientList, so a
                // DynamicClientList keeps the current group assignments.
                loadClientList(payload, true, !payload.optString("CommandType").equalsIgnoreCase("ClientList"));
            }
        } else if (payload.optString("CommandType").equalsIgnoreCase("DynamicClientUpdated")
                || payload.optString("CommandType").equalsIgnoreCase("DynamicClientAdded") || payload.optString("CommandType").equalsIgnoreCase("DynamicClientJoined")
                || payload.optString("CommandType").equalsIgnoreCase("DynamicClientLeft")) {

            if ((ConnectionManager.connectionType == 1 || (ConnectionManager.connectionType == 0
                    && payload.optString("AlmondMAC").equalsIgnoreCase(CurrentAlmond.getCurrentMac())))) {
                // Single-client events merge into the existing map and grouping without replacing
                // them.
                loadClientList(payload, false, false);
            }

            // The payload is saved to the recent activity database on a pool thread even when the
            // MAC check above rejected it.
            ActivityUpdateTask activityUpdateTask = new ActivityUpdateTask(this);
            activityUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[]{payload});
        } else if (payload.optString("CommandType").equalsIgnoreCase("DynamicClientRemoved")) {
            ActivityUpdateTask activityUpdateTask = new ActivityUpdateTask(this);
            // The removal is also recorded as activity whatever the MAC check below decides, and
            // this record is started before the client is removed.
            activityUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[]{payload});
            if (ConnectionManager.connectionType == 1 || (ConnectionManager.connectionType == 0
                    && payload.optString("AlmondMAC").equalsIgnoreCase(CurrentAlmond.getCurrentMac()))) {
                removeClients(payload, false);
            }
        } else if (payload.optString("CommandType").equalsIgnoreCase("DynamicAllClientsRemoved")) {
            if ((ConnectionManager.connectionType == 1 || (ConnectionManager.connectionType == 0
                    && payload.optString("AlmondMAC").equalsIgnoreCase(CurrentAlmond.getCurrentMac())))) {
                // A null clientsById makes the next loadClientList create a fresh map. cache is
                // left empty rather than null so that addClientToUser can still run.
                CurrentAlmond.clientsById = null;
                CurrentAlmond.cache = new HashMap<>();
                CurrentAlmond.groupFilter = "All";
            }
        } else if (payload.optString("CommandType").equalsIgnoreCase("DynamicAlmondStatus")) {
            // Online status goes to CloudCommandRouter and client state is left untouched.
            CloudCommandRouter.updateAlmondOnlineStatus(payload);
        }

        Logger.e("WifiResponseProcessor", "before commandListener");
        // Reached by every branch that did not return early, including payloads whose CommandType
        // matches none of the cases, and carries an empty ClientCommand.
        AlmondPlusSDK.dispatchCommand(30008,
                new ClientCommand(), "TRIGGER", false);
    }
}
