// Stand-in support: the cloud stand-in's answers to the per-almond commands. Not part of the app.
package standin;

import org.json.JSONObject;

/**
 * Answers the commands that concern one almond from that almond's state: each list request gets
 * the almond's stored list, under the reply code and command type that the app's processors read.
 */
final class Replies {

    private Replies() {
    }

    /** One part of the stand-in's answers; it tells whether it took the command. */
    interface Handler {
        boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
                throws Exception;
    }

    /** The parts that answer commands, asked in this order; the list replies come last. */
    static final Handler[] HANDLERS = {
            AccountReplies::answer,
            ProfileReplies::answer,
            SecurityReplies::answer,
            RouterReplies::answer,
            ClientReplies::answer,
            AlmondReplies::answer,
            SubscriptionReplies::answer,
            ActivityReplies::answer,
            HistoryReplies::answer,
            UserReplies::answer,
            RuleSceneReplies::answer,
            PreferenceReplies::answer,
            Replies::lists,
    };

    static void answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        for (Handler handler : HANDLERS) {
            if (handler.answer(cloud, session, type, command, json)) {
                return;
            }
        }
    }

    /** The almond that the command names, when the session's account may use it; else null. */
    static JSONObject almondOf(CloudStandIn cloud, CloudStandIn.Session session, JSONObject json) {
        String mac = json.optString("AlmondMAC");
        JSONObject almond = cloud.almond(mac);
        return almond != null && session.owns(mac) ? almond : null;
    }

    static boolean lists(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        String mac = json.optString("AlmondMAC");
        JSONObject almond = almondOf(cloud, session, json);
        if (almond == null) {
            return false;
        }
        switch (command) {
            case "DeviceList":
                session.send(1200, list("DeviceList", mac, "Devices", almond).toString());
                break;
            case "ClientList":
                session.send(1500, list("ClientList", mac, "Clients", almond).toString());
                break;
            case "SceneList":
                session.send(1300, list("SceneList", mac, "Scenes", almond).toString());
                break;
            case "RuleList":
                session.send(1400, list("RuleList", mac, "Rules", almond).toString());
                break;
            case "AlmondProperties":
                session.send(1050, list("AlmondProperties", mac, "AlmondProperties", almond).toString());
                break;
            case "IOTScanResults":
                session.send(1013, body(almond, "ScanResult").put("CommandType", "IOTScanResults").put("AlmondMAC", mac).toString());
                break;
            case "RouterSummary":
                session.send(1100, body(almond, "RouterSummary").put("CommandType", "RouterSummary").put("AlmondMAC", mac)
                        .put("MobileInternalIndex", json.opt("MobileInternalIndex")).put("Success", true).toString());
                break;
            default:
                return false;
        }
        return true;
    }

    /** A list reply: the command type, the almond and a copy of the almond's stored list. */
    static JSONObject list(String commandType, String mac, String key, JSONObject almond) throws Exception {
        synchronized (almond) {
            JSONObject stored = almond.optJSONObject(key);
            return new JSONObject().put("CommandType", commandType).put("AlmondMAC", mac).put("Success", true)
                    .put(key, stored == null ? new JSONObject() : new JSONObject(stored.toString()));
        }
    }

    /** A copy of a stored reply body. */
    static JSONObject body(JSONObject almond, String key) throws Exception {
        synchronized (almond) {
            JSONObject stored = almond.optJSONObject(key);
            return stored == null ? new JSONObject() : new JSONObject(stored.toString());
        }
    }
}
