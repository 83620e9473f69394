// Stand-in support: the cloud stand-in's changes to a Wi-Fi client's settings. Not part of the app.
package standin;

import org.json.JSONObject;

/**
 * Answers "UpdateClient" (1061): the fields that the app sends (block, schedule, category, the
 * web history and data usage switches ...) replace the stored client's, the change goes into the
 * almond's activity log, and every session of the almond gets it as "DynamicClientUpdated" (1500).
 */
final class ClientReplies {

    private ClientReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        JSONObject almond = Replies.almondOf(cloud, session, json);
        JSONObject sent = json.optJSONObject("Clients");
        if (type != 1061 || !command.equals("UpdateClient") || almond == null || sent == null) {
            return false;
        }
        String mac = json.optString("AlmondMAC");
        JSONObject client;
        synchronized (almond) {
            client = almond.getJSONObject("Clients").optJSONObject(sent.optString("ID"));
            if (client == null) {
                return true;
            }
            for (String key : CloudStandIn.keys(sent)) {
                client.put(key, sent.get(key));
            }
            client = new JSONObject(client.toString());
        }
        ActivityReplies.record(almond, mac, new JSONObject().put("client_id", client.optString("ID")).put("client_mac", client.optString("MAC"))
                .put("name", client.optString("Name")).put("type", client.optString("Type")).put("value", client.optString("Name") + " Updated"));
        String update = new JSONObject().put("CommandType", "DynamicClientUpdated").put("AlmondMAC", mac)
                .put("Clients", new JSONObject().put(client.optString("ID"), client)).toString();
        for (CloudStandIn.Session other : cloud.sessions) {
            if (other.owns(mac)) {
                other.send(1500, update);
            }
        }
        return true;
    }
}
