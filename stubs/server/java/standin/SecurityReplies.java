// Stand-in support: the cloud stand-in's answers to the home-security and IoT-security commands.
// Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps each almond's security properties (entry and exit delay, siren timeout, armed locations,
 * PINs), its subscription, its IoT scan, its clients' IoT settings and the users it is shared
 * with, changes them on the app's commands and pushes each change to every session of the almond
 * as the dynamic update that the app reads.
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
            case "UpdateClient":
                updateClient(cloud, session, mac, almond, json);
                return true;
            case "UserInviteRequest":
                invite(cloud, session, mac, almond, json.optString("EmailID"));
                return true;
            case "DeleteSecondaryUserRequest":
                removeSharedUser(cloud, session, mac, almond, json.optString("UserID"));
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

    /**
     * Stores the client's new settings (IoT monitoring, block schedule …), answers the command and
     * pushes the changed client.
     */
    static void updateClient(CloudStandIn cloud, CloudStandIn.Session session, String mac, JSONObject almond,
            JSONObject json) throws Exception {
        JSONObject sent = json.optJSONObject("Clients");
        JSONObject client;
        synchronized (almond) {
            JSONObject clients = almond.optJSONObject("Clients");
            client = clients == null || sent == null ? null : clients.optJSONObject(sent.optString("ID"));
            if (client != null) {
                for (String key : CloudStandIn.keys(sent)) {
                    client.put(key, sent.get(key));
                }
                client = new JSONObject(client.toString());
            }
        }
        session.send(1064, new JSONObject().put("CommandType", "UpdateClient").put("Success", client != null)
                .put("MobileInternalIndex", json.opt("MobileInternalIndex")).toString());
        if (client != null) {
            push(cloud, mac, 1500, new JSONObject().put("CommandType", "DynamicClientUpdated").put("AlmondMAC", mac)
                    .put("Clients", new JSONObject().put(client.optString("ID"), client)));
        }
    }

    /**
     * Shares the almond with the account of this e-mail: the account may then use it, the owner's
     * sessions hear of the new user. An e-mail of no account is refused.
     */
    static void invite(CloudStandIn cloud, CloudStandIn.Session session, String mac, JSONObject almond, String email)
            throws Exception {
        JSONObject guest = cloud.account(email);
        if (guest == null || guest == session.account) {
            session.send(1110, new JSONObject().put("CommandType", "UserInviteResponse").put("Success", false)
                    .put("Reason", "No account with this e-mail").put("ReasonCode", "1").toString());
            return;
        }
        synchronized (cloud) {
            JSONArray macs = guest.optJSONArray("almonds");
            if (macs == null) {
                macs = new JSONArray();
                guest.put("almonds", macs);
            }
            macs.put(mac);
        }
        synchronized (almond) {
            JSONObject shared = almond.optJSONObject("SharedUsers");
            if (shared == null) {
                shared = new JSONObject();
                almond.put("SharedUsers", shared);
            }
            shared.put(guest.optString("email"), guest.optString("userId"));
        }
        session.send(1110, new JSONObject().put("CommandType", "UserInviteResponse").put("Success", true).toString());
        push(cloud, mac, 1113, new JSONObject().put("CommandType", "DynamicUserAdd").put("Success", true)
                .put("AlmondMAC", mac).put("EmailID", guest.optString("email")).put("UserID", guest.optString("userId")));
    }

    /** Ends the sharing with the user of this id. */
    static void removeSharedUser(CloudStandIn cloud, CloudStandIn.Session session, String mac, JSONObject almond,
            String userId) throws Exception {
        JSONObject guest = cloud.accountById(userId);
        String email = guest == null ? null : guest.optString("email");
        boolean shared;
        synchronized (almond) {
            JSONObject users = almond.optJSONObject("SharedUsers");
            shared = users != null && email != null && users.remove(email) != null;
        }
        if (shared) {
            synchronized (cloud) {
                JSONArray macs = guest.optJSONArray("almonds");
                for (int i = macs.length() - 1; i >= 0; i--) {
                    if (macs.optString(i).equals(mac)) {
                        macs.remove(i);
                    }
                }
            }
        }
        session.send(1110, new JSONObject().put("CommandType", "DeleteSecondaryUserResponse").put("Success", shared)
                .toString());
        if (shared) {
            push(cloud, mac, 1113, new JSONObject().put("CommandType", "DynamicUserDelete").put("Success", true)
                    .put("AlmondMAC", mac).put("UserID", userId));
        }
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
