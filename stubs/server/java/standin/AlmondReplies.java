// Stand-in support: the cloud stand-in's answers that link, rename and set the mode of an almond and
// change its devices and clients. Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Links an almond to the account by the code that the almond shows (1023, replies 1026 and the
 * almond list's dynamic add 1113, or 1023 on a wrong code), renames it and sets its mode (the XML
 * commands 61, reply 64, and the dynamic name change 85 to every session of the almond), and
 * applies the device and client updates through AlmondModel (reply 1064, dynamic update pushed).
 * The router summary gives as the almond's address the one where the router stand-in listens.
 * Restore (2222) gives an almond back its smart devices from the cloud's copy of them.
 */
final class AlmondReplies {

    private AlmondReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        if (type == 1023 && command.equals("AffiliationUserRequest")) {
            affiliate(cloud, session, json.optString("Code"));
            return true;
        }
        if (type == 2222 && command.equals("Restore")) {
            restore(cloud, session, json);
            return true;
        }
        String mac = json.optString("AlmondMAC");
        JSONObject almond = Replies.almondOf(cloud, session, json);
        JSONObject update = almond == null ? null : AlmondModel.apply(almond, mac, json);
        if (update == null) {
            return false;
        }
        session.send(1064, new JSONObject().put("CommandType", command).put("AlmondMAC", mac).put("Success", true)
                .put("MobileInternalIndex", json.opt("MobileInternalIndex")).toString());
        push(cloud, mac, AlmondModel.cloudCode(update), update.toString());
        return true;
    }

    static void affiliate(CloudStandIn cloud, CloudStandIn.Session session, String code) throws Exception {
        String found = null;
        synchronized (cloud) {
            JSONObject almonds = cloud.state.optJSONObject("almonds");
            for (String mac : CloudStandIn.keys(almonds)) {
                if (!code.isEmpty() && code.equalsIgnoreCase(almonds.optJSONObject(mac).optString("affiliationCode")) && !session.owns(mac)) {
                    found = mac;
                    session.account.getJSONArray("almonds").put(mac);
                }
            }
        }
        if (found == null) {
            session.send(1023, new JSONObject().put("CommandType", "AffiliationUserRequest").put("Success", false)
                    .put("Reason", "Invalid code").toString());
            return;
        }
        JSONObject almond = cloud.almond(found);
        JSONArray wireless = Replies.body(almond, "RouterSummary").optJSONArray("WirelessSetting");
        session.send(1026, new JSONObject().put("CommandType", "AffiliationUserComplete").put("Success", true)
                .put("AlmondMAC", found).put("AlmondName", almond.optString("name"))
                .put("WifiSSID", wireless == null ? "" : wireless.optJSONObject(0).optString("SSID")).put("Reason", "").toString());
        session.send(1113, new JSONObject().put("CommandType", "DynamicAlmondAdd").put("Success", true).put("AlmondMAC", found)
                .put("AlmondName", almond.optString("name")).put("FirmwareVersion", almond.optString("firmware"))
                .put("ProductType", almond.optString("productType")).put("Ownership", almond.optString("ownership", "P"))
                .put("Mode", almond.optString("mode", "2")).toString());
    }

    /** The XML commands: AlmondModeChange and AlmondNameChange (61). */
    static void xml(CloudStandIn cloud, CloudStandIn.Session session, int type, Document xml) throws Exception {
        String mac = CloudStandIn.text(xml, "AlmondplusMAC");
        JSONObject almond = mac == null ? null : cloud.almond(mac);
        boolean ok = almond != null && session.owns(mac);
        String index = "<MobileInternalIndex>" + CloudStandIn.text(xml, "MobileInternalIndex") + "</MobileInternalIndex>";
        if (xml.getElementsByTagName("AlmondModeChange").getLength() > 0) {
            if (ok) {
                synchronized (cloud) {
                    almond.put("mode", CloudStandIn.text(xml, "AlmondMode"));
                }
            }
            session.send(64, "<root><AlmondModeChangeResponse success=\"" + ok + "\">" + index + "</AlmondModeChangeResponse></root>");
        } else if (xml.getElementsByTagName("AlmondNameChange").getLength() > 0) {
            String name = CloudStandIn.text(xml, "NewName");
            if (ok) {
                synchronized (cloud) {
                    almond.put("name", name);
                }
            }
            session.send(64, "<root><AlmondNameChangeResponse success=\"" + ok + "\">" + index + "</AlmondNameChangeResponse></root>");
            if (ok) {
                push(cloud, mac, 85, "<root><DynamicAlmondNameChange><AlmondplusMAC>" + mac + "</AlmondplusMAC><AlmondplusName>"
                        + name + "</AlmondplusName></DynamicAlmondNameChange></root>");
            }
        }
    }

    /** Sends a frame to every logged-in session of the almond. */
    static void push(CloudStandIn cloud, String mac, int type, String payload) throws Exception {
        for (CloudStandIn.Session s : cloud.sessions) {
            if (s.owns(mac)) {
                s.send(type, payload);
            }
        }
    }

    /**
     * Restore (2222): the cloud's answer (2222, with a reason when there is nothing to restore);
     * on success the almond's answer (1064 "Restore") and, once the almond has its devices back a
     * second later, the restored list (1200) to every session of the almond.
     */
    static void restore(CloudStandIn cloud, CloudStandIn.Session session, JSONObject json) throws Exception {
        String mac = json.optString("AlmondMAC");
        JSONObject almond = Replies.almondOf(cloud, session, json);
        JSONObject list = almond == null ? null : AlmondModel.restore(almond, mac);
        session.send(2222, new JSONObject().put("CommandType", "Restore").put("AlmondMAC", mac).put("Success", list != null)
                .put("Reason", list != null ? "" : "No smart devices to restore").toString());
        if (list != null) {
            session.send(1064, new JSONObject().put("CommandType", "Restore").put("AlmondMAC", mac).put("Success", true)
                    .put("MobileInternalIndex", json.opt("MobileInternalIndex")).toString());
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    push(cloud, mac, 1200, list.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, "restore").start();
        }
    }
}
