// Stand-in support: the cloud stand-in's answers to the router commands of one almond. Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes and reads the almond's router state (its "RouterSummary" with the Wi-Fi networks, its
 * "AlmondProperties", the logs sent) on the router commands (1100) and property changes (1061),
 * and answers and pushes as the almond would. Passwords are held as the app sends them and never
 * sent back, since the app decrypts them with a key that it hides. The mesh commands go to
 * MeshReplies.
 */
final class RouterReplies {

    private RouterReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        if (MeshReplies.answer(cloud, session, type, command, json)) {
            return true;
        }
        String mac = json.optString("AlmondMAC");
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (almond == null || (type != 1100 && !(type == 1061 && command.equals("ChangeAlmondProperties")))) {
            return false;
        }
        JSONObject reply = new JSONObject().put("CommandType", command).put("AlmondMAC", mac)
                .put("MobileInternalIndex", json.opt("MobileInternalIndex")).put("Success", true);
        synchronized (almond) {
            JSONObject summary = almond.getJSONObject("RouterSummary");
            switch (command) {
                case "RouterSummary":
                    JSONObject copy = new JSONObject(summary.toString()).put("WirelessSetting", networks(summary, null));
                    for (String key : CloudStandIn.keys(copy)) {
                        reply.put(key, copy.get(key));
                    }
                    // the almond's own address on its network is where the router stand-in listens
                    session.send(1100, reply.put("URL", RouterStandIn.address()).toString());
                    return true;
                case "GetWirelessSettings":
                    session.send(1100, reply.put("WirelessSetting", networks(summary, null)).toString());
                    return true;
                case "SetWirelessSettings":
                    JSONObject change = json.getJSONObject("WirelessSetting");
                    JSONObject network = network(summary, change.optString("Type"));
                    if (network == null) {
                        session.send(1100, reply.put("Success", false).put("Reason", "No such network").toString());
                        return true;
                    }
                    JSONObject same = network.optString("Type").equals("2G")
                            && "true".equals(almond.getJSONObject("AlmondProperties").optString("KeepSameSSID")) ? network(summary, "5G") : null;
                    for (String key : new String[] {"SSID", "Enabled", "Password"}) {
                        if (change.has(key)) {
                            network.put(key, change.get(key));
                            if (same != null && !key.equals("Enabled")) {
                                same.put(key, change.get(key));
                            }
                        }
                    }
                    push(cloud, mac, 1100, reply.put("WirelessSetting", networks(summary, network.optString("Type"))));
                    return true;
                case "RebootRouter":
                    summary.put("Uptime", "0").put("RouterUptime", "0 days");
                    almond.put("Reboots", almond.optInt("Reboots") + 1);
                    session.send(1100, reply.toString());
                    return true;
                case "SendLogs":
                    if (!almond.has("SentLogs")) {
                        almond.put("SentLogs", new JSONArray());
                    }
                    almond.getJSONArray("SentLogs").put(json.optString("Message"));
                    session.send(1100, reply.toString());
                    return true;
                case "FirmwareUpdate":
                    String version = json.optString("Version");
                    boolean known = version.equals(cloud.state.optJSONObject("firmware").optString(almond.optString("productType")));
                    if (known) {
                        session.send(1100, new JSONObject(reply.toString()).put("Percentage", 50).toString());
                        almond.put("firmware", version);
                        summary.put("FirmwareVersion", version);
                    }
                    session.send(1100, reply.put("Success", known).put("Percentage", known ? 100 : 0).toString());
                    return true;
                case "ChangeAlmondProperties":
                    JSONObject properties = almond.getJSONObject("AlmondProperties");
                    String action = null;
                    for (String key : CloudStandIn.keys(json)) {
                        if (!key.matches("MobileInternalIndex|AlmondMAC|CommandType|ModeSetBy|Android|Uptime|Key|PinName")) {
                            action = key;
                            properties.put(key, json.get(key));
                        }
                    }
                    session.send(1050, reply.toString());
                    if (action != null) {
                        // the changed property in the almond's nested form, which the app reads for every key (DNS too)
                        push(cloud, mac, 1050, new JSONObject().put("CommandType", "DynamicAlmondProperties")
                                .put("AlmondMAC", mac).put("AlmondProperties", new JSONObject().put(action, json.get(action))));
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /** The network of this band ("2G", "5G", "Guest2G" …), or null. */
    static JSONObject network(JSONObject summary, String band) {
        JSONArray networks = summary.optJSONArray("WirelessSetting");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            if (networks.optJSONObject(i).optString("Type").equalsIgnoreCase(band)) {
                return networks.optJSONObject(i);
            }
        }
        return null;
    }

    /** Copies of the networks (of one band, when given) without their passwords. */
    static JSONArray networks(JSONObject summary, String band) throws Exception {
        JSONArray copies = new JSONArray();
        JSONArray networks = summary.optJSONArray("WirelessSetting");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject copy = new JSONObject(networks.optJSONObject(i).toString());
            copy.remove("Password");
            if (band == null || copy.optString("Type").equals(band)) {
                copies.put(copy);
            }
        }
        return copies;
    }

    /** Sends a frame to every logged-in session of the almond. */
    static void push(CloudStandIn cloud, String mac, int type, JSONObject json) throws Exception {
        for (CloudStandIn.Session s : cloud.sessions) {
            if (s.owns(mac)) {
                s.send(type, json.toString());
            }
        }
    }
}
