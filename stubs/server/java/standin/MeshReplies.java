// Stand-in support: the cloud stand-in's answers to the mesh commands of one almond. Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes and reads the almond's mesh: the units near it that may be added ("MeshAddable", each
 * with its unique name, name and interface) and its slaves (the router summary's "Slaves"). Each
 * mesh command (1061, CommandMode "Request") is answered on 1600, as the app's MeshResponse reads
 * it; an added unit is also pushed as the almond's dynamic add.
 */
final class MeshReplies {

    private MeshReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        String mac = json.optString("AlmondMAC");
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (almond == null || type != 1061 || !"Request".equals(json.optString("CommandMode"))) {
            return false;
        }
        String unique = json.optString("SlaveUniqueName");
        JSONObject reply = new JSONObject().put("CommandType", command).put("AlmondMAC", mac)
                .put("MobileInternalIndex", json.opt("MobileInternalIndex")).put("Success", true);
        synchronized (almond) {
            JSONObject summary = almond.getJSONObject("RouterSummary");
            if (!summary.has("Slaves")) {
                summary.put("Slaves", new JSONArray());
            }
            JSONArray slaves = summary.getJSONArray("Slaves");
            JSONArray addable = almond.optJSONArray("MeshAddable");
            switch (command) {
                case "Rai2UpMobile":
                case "Rai2DownMobile":
                case "StopBlinkLedMobile":
                    break;
                case "CheckForAddableWiredSlaveMobile":
                case "CheckForAddableWirelessSlaveMobile":
                    String wanted = command.contains("Wired") ? "wired" : "wireless";
                    JSONArray found = new JSONArray();
                    for (int i = 0; addable != null && i < addable.length(); i++) {
                        if (addable.getJSONObject(i).optString("Interface").equals(wanted)) {
                            found.put(addable.getJSONObject(i));
                        }
                    }
                    reply.put("Slaves", found);
                    break;
                case "BlinkLedMobile":
                    reply.put("Success", find(addable, unique) >= 0);
                    break;
                case "AddWiredSlaveMobile":
                case "AddWirelessSlaveMobile":
                    int at = find(addable, unique);
                    reply.put("Success", at >= 0).put("Reason", at >= 0 ? "Adding to network" : "Unable to find the Almond");
                    session.send(1600, reply.toString());
                    if (at >= 0) {
                        JSONObject unit = (JSONObject) addable.remove(at);
                        slaves.put(new JSONObject().put("SlaveUniqueName", unique).put("Name", unit.optString("SlaveName"))
                                .put("Location", unit.optString("SlaveName")).put("HopCount", 1)
                                .put("Interface", unit.optString("Interface")));
                        RouterReplies.push(cloud, mac, 1600, new JSONObject().put("CommandType", "Dynamic" + command)
                                .put("AlmondMAC", mac).put("Success", true).put("SlaveUniqueName", unique));
                    }
                    return true;
                case "SetSlaveNameMobile":
                    int named = find(slaves, unique);
                    if (named >= 0) {
                        slaves.getJSONObject(named).put("Name", json.optString("SlaveNewName"))
                                .put("Location", json.optString("SlaveNewName"));
                    }
                    reply.put("Success", named >= 0).put("SlaveUniqueName", unique).put("SlaveNewName", json.optString("SlaveNewName"));
                    break;
                case "SlaveDetailsMobile":
                    int shown = find(slaves, unique);
                    if (shown < 0) {
                        reply.put("Success", false);
                        break;
                    }
                    JSONObject slave = slaves.getJSONObject(shown);
                    reply.put("SignalStrength", "N/A").put("ConnectedVia", "Master").put("Name", slave.optString("Name"))
                            .put("Location", slave.optString("Location")).put("Active", true)
                            .put("Interface", slave.optString("Interface")).put("InternetStatus", true)
                            .put("ID", String.valueOf(shown + 1)).put("SlaveUniqueName", unique);
                    break;
                case "RemoveSlaveMobile":
                case "ForceRemoveSlaveMobile":
                    int removed = find(slaves, unique);
                    if (removed >= 0) {
                        slaves.remove(removed);
                    }
                    reply.put("Success", removed >= 0);
                    break;
                default:
                    return false;
            }
            session.send(1600, reply.toString());
            return true;
        }
    }

    /** The index of the unit with this unique name in the list, or -1. */
    static int find(JSONArray units, String unique) {
        for (int i = 0; units != null && i < units.length(); i++) {
            if (units.optJSONObject(i).optString("SlaveUniqueName").equals(unique)) {
                return i;
            }
        }
        return -1;
    }
}
