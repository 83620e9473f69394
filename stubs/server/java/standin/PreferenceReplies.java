// Stand-in support: the cloud stand-in's notification preferences of each almond's devices and
// clients. Not part of the app.
package standin;

import org.json.JSONObject;

/**
 * Answers the notification preference commands (1700): "GetDevicePreferences" and
 * "GetClientPreferences" (Action get) with the almond's stored preferences ("DevicePreferences",
 * "ClientPreferences": id → preference, none stored meaning 0), and "UpdateDevicePreference" and
 * "UpdateClientPreference" (Action update, ID, Preference) by storing the preference of a device or
 * client that exists; the sender gets the update's reply and every session of the almond the
 * dynamic "DynamicDevicePreferences" or "DynamicClientPreferences" (1700), as the real host would.
 */
final class PreferenceReplies {

    private PreferenceReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (type != 1700 || almond == null) {
            return false;
        }
        String mac = json.optString("AlmondMAC");
        String kind = command.contains("Client") ? "Client" : "Device";
        JSONObject reply = new JSONObject().put("CommandType", command).put("AlmondMAC", mac);
        synchronized (almond) {
            if (!almond.has(kind + "Preferences")) {
                almond.put(kind + "Preferences", new JSONObject());
            }
            JSONObject stored = almond.getJSONObject(kind + "Preferences");
            if (command.startsWith("Get")) {
                session.send(1700, reply.put("Success", true).put("Preferences", new JSONObject(stored.toString())).toString());
                return true;
            }
            String id = json.optString("ID");
            boolean known = AlmondModel.entry(almond, kind + "s", id) != null && json.has("Preference");
            session.send(1700, reply.put("Success", known).put("Reason", known ? 0 : 1).toString());
            if (!known) {
                return true;
            }
            stored.put(id, json.optInt("Preference"));
        }
        AlmondReplies.push(cloud, mac, 1700, new JSONObject().put("CommandType", "Dynamic" + kind + "Preferences").put("AlmondMAC", mac)
                .put("ID", json.optInt("ID")).put("Preference", json.optInt("Preference")).toString());
        return true;
    }
}
