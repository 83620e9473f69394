// Stand-in support: the cloud stand-in's answers to the home-security and IoT-security commands.
// Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps each almond's security properties (entry and exit delay, siren timeout, armed locations,
 * PINs), its subscription and its IoT scan, changes them on the app's commands and pushes each
 * change to every session of the almond as the dynamic property update that the app reads.
 */
final class SecurityReplies {

    private SecurityReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        String mac = json.optString("AlmondMAC");
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (almond == null) {
            return false;
        }
        switch (command) {
            case "AlmondProperties":
                // the account's subscriptions go out with the first look at an almond; the list
                // reply itself follows from Replies.lists
                session.send(1010, subscriptions(cloud, session).toString());
                return false;
            case "ChangeAlmondProperties":
                changeProperties(cloud, session, mac, almond, json);
                return true;
            case "ScanNow":
                scan(cloud, mac, almond);
                return true;
            default:
                return false;
        }
    }

    /** The subscriptions of the session's almonds, as the 1010 "Subscriptions" message. */
    static JSONObject subscriptions(CloudStandIn cloud, CloudStandIn.Session session) throws Exception {
        JSONObject almonds = new JSONObject();
        synchronized (cloud) {
            JSONArray macs = session.account.optJSONArray("almonds");
            for (int i = 0; macs != null && i < macs.length(); i++) {
                JSONObject almond = cloud.almond(macs.optString(i));
                if (almond != null && almond.optJSONObject("Subscription") != null) {
                    almonds.put(macs.optString(i), new JSONObject(almond.getJSONObject("Subscription").toString()));
                }
            }
        }
        return new JSONObject().put("CommandType", "Subscriptions").put("Success", true).put("Almonds", almonds);
    }

    /** Stores each changed property, answers the command and pushes the change. */
    static void changeProperties(CloudStandIn cloud, CloudStandIn.Session session, String mac, JSONObject almond,
            JSONObject json) throws Exception {
        JSONObject changed = new JSONObject();
        for (String key : CloudStandIn.keys(json)) {
            if (!key.equals("CommandType") && !key.equals("MobileInternalIndex") && !key.equals("AlmondMAC")
                    && !key.equals("Android")) {
                changed.put(key, json.get(key));
            }
        }
        synchronized (almond) {
            JSONObject properties = almond.optJSONObject("AlmondProperties");
            if (properties == null) {
                properties = new JSONObject();
                almond.put("AlmondProperties", properties);
            }
            for (String key : CloudStandIn.keys(changed)) {
                properties.put(key, changed.get(key));
            }
        }
        session.send(1050, new JSONObject().put("CommandType", "ChangeAlmondProperties").put("Success", true)
                .put("AlmondMAC", mac).put("MobileInternalIndex", json.opt("MobileInternalIndex")).toString());
        push(cloud, mac, 1050, new JSONObject().put("CommandType", "DynamicAlmondProperties").put("AlmondMAC", mac)
                .put("AlmondProperties", changed));
    }

    /** A new scan: the same findings at the time of the scan, pushed to the almond's sessions. */
    static void scan(CloudStandIn cloud, String mac, JSONObject almond) throws Exception {
        JSONObject result;
        synchronized (almond) {
            result = almond.optJSONObject("ScanResult");
            if (result == null) {
                result = new JSONObject().put("Devices", new JSONArray()).put("ExcludedMAC", new JSONArray());
                almond.put("ScanResult", result);
            }
            result.put("ScanTime", System.currentTimeMillis() / 1000);
            result.put("Count", result.getJSONArray("Devices").length());
        }
        push(cloud, mac, 1013, Replies.body(almond, "ScanResult").put("CommandType", "IOTScanResults").put("AlmondMAC", mac));
    }

    /** Sends a frame to every logged-in session that may use the almond. */
    static void push(CloudStandIn cloud, String mac, int type, JSONObject json) throws Exception {
        for (CloudStandIn.Session s : cloud.sessions) {
            if (s.owns(mac)) {
                s.send(type, json.toString());
            }
        }
    }
}
