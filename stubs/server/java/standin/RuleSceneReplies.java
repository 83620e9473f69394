// Stand-in support: the cloud stand-in's answers to the rule and scene commands. Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies the rule and scene commands (1061: AddRule, UpdateRule, ValidateRule, RemoveRule,
 * AddScene, UpdateScene, RemoveScene, ActivateScene) to the almond's "Rules" and "Scenes", answers
 * the sender (1064, which the app hands on as 300011) and pushes the change to every session of
 * the almond: rules on 1400, scenes on 1301, and the device values that an activated scene sets on
 * 1200.
 */
final class RuleSceneReplies {

    private RuleSceneReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (type != 1061 || almond == null || !command.matches("(Add|Update|Validate|Remove)Rule|(Add|Update|Remove|Activate)Scene")) {
            return false;
        }
        String mac = json.optString("AlmondMAC");
        boolean rule = command.endsWith("Rule");
        String key = rule ? "Rules" : "Scenes";
        JSONObject pushed = new JSONObject();
        JSONObject devices = new JSONObject();
        String update;
        synchronized (almond) {
            JSONObject stored = almond.optJSONObject(key);
            if (stored == null) {
                stored = new JSONObject();
                almond.put(key, stored);
            }
            JSONObject given = rule && !command.equals("RemoveRule") ? json : json.optJSONObject(key);
            String id = given == null ? "" : given.optString("ID");
            if (command.startsWith("Add")) {
                int next = 1;
                for (String existing : CloudStandIn.keys(stored)) {
                    next = Math.max(next, Integer.parseInt(existing) + 1);
                }
                id = String.valueOf(next);
            } else if (!stored.has(id)) {
                session.send(1064, reply(json, command, false).put("Reason", "No such " + key.substring(0, key.length() - 1)
                        .toLowerCase()).toString());
                return true;
            }
            JSONObject item = stored.optJSONObject(id);
            if (command.startsWith("Add") || command.startsWith("Update")) {
                item = new JSONObject(given.toString()).put("ID", id);
                item.remove("CommandType");
                item.remove("AlmondMAC");
                item.remove("Android");
                item.remove("MobileInternalIndex");
                if (!rule) {
                    item.put("Active", false);
                    // an entry is valid while its device is on the almond (0 is the almond's mode)
                    JSONArray entries = item.optJSONArray("SceneEntryList");
                    for (int i = 0; entries != null && i < entries.length(); i++) {
                        String device = entries.getJSONObject(i).optString("ID");
                        entries.getJSONObject(i).put("Valid", String.valueOf(device.equals("0")
                                || almond.optJSONObject("Devices") != null && almond.getJSONObject("Devices").has(device)));
                    }
                }
                stored.put(id, item);
            } else if (command.equals("ValidateRule")) {
                item.put("Valid", json.optString("Value"));
            } else if (command.equals("ActivateScene")) {
                item.put("Active", true);
                setDeviceValues(almond, item.optJSONArray("SceneEntryList"), devices);
            } else {
                stored.remove(id);
            }
            pushed.put(id, command.startsWith("Remove") ? new JSONObject() : new JSONObject(item.toString()));
            update = "Dynamic" + key.substring(0, key.length() - 1)
                    + (command.startsWith("Add") ? "Added" : command.startsWith("Remove") ? "Removed"
                    : command.equals("ActivateScene") ? "Activated" : "Updated");
        }
        session.send(1064, reply(json, command, true).toString());
        JSONObject change = new JSONObject().put("CommandType", update).put("AlmondMAC", mac).put(key, pushed);
        JSONObject values = new JSONObject().put("CommandType", "DynamicIndexUpdated").put("AlmondMAC", mac).put("Devices", devices);
        for (CloudStandIn.Session each : cloud.sessions) {
            if (each.owns(mac)) {
                each.send(rule ? 1400 : 1301, change.toString());
                if (devices.length() > 0) {
                    each.send(1200, values.toString());
                }
            }
        }
        return true;
    }

    /** The answer to the sender of a command. */
    private static JSONObject reply(JSONObject json, String command, boolean success) throws Exception {
        return new JSONObject().put("CommandType", command).put("AlmondMAC", json.optString("AlmondMAC"))
                .put("MobileInternalIndex", json.opt("MobileInternalIndex")).put("Success", success);
    }

    /** Sets each entry's value on the almond's device, and collects the changed values in changed. */
    private static void setDeviceValues(JSONObject almond, JSONArray entries, JSONObject changed) throws Exception {
        JSONObject devices = almond.optJSONObject("Devices");
        for (int i = 0; entries != null && devices != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject device = devices.optJSONObject(entry.optString("ID"));
            JSONObject value = device == null ? null : device.getJSONObject("DeviceValues").optJSONObject(entry.optString("Index"));
            if (value != null) {
                value.put("Value", entry.optString("Value"));
                JSONObject values = changed.optJSONObject(entry.optString("ID"));
                if (values == null) {
                    values = new JSONObject();
                    changed.put(entry.optString("ID"), new JSONObject().put("DeviceValues", values));
                } else {
                    values = values.getJSONObject("DeviceValues");
                }
                values.put(entry.optString("Index"), new JSONObject(value.toString()));
            }
        }
    }
}
