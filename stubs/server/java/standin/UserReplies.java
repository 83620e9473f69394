// Stand-in support: the cloud stand-in's users of each almond (clients grouped by "UserName"). Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers "ChangeUser" (1060: Action Add, Update or Remove with Name, NewName, ClientID and
 * OldClientID) by setting or clearing the "UserName" of the almond's clients, then pushes the
 * change (1060 "ChangeUser") to every session of the almond as the real host would.
 */
final class UserReplies {

    private UserReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (type != 1060 || almond == null) {
            return false;
        }
        String mac = json.optString("AlmondMAC");
        String action = json.optString("Action");
        String name = json.optString("Name");
        JSONObject change = new JSONObject(json.toString()).put("CommandType", "ChangeUser").put("Success", true);
        synchronized (almond) {
            JSONObject clients = almond.getJSONObject("Clients");
            boolean known = false;
            for (String id : CloudStandIn.keys(clients)) {
                known |= name.equals(clients.getJSONObject(id).optString("UserName"));
            }
            if (name.isEmpty() || action.equals("Add") == known) {
                session.send(1060, new JSONObject().put("CommandType", "ChangeUser").put("AlmondMAC", mac).put("Success", false)
                        .put("Reason", known ? "User exists" : "No such user").toString());
                return true;
            }
            String target = action.equals("Update") ? json.optString("NewName", name) : action.equals("Add") ? name : null;
            for (String id : CloudStandIn.keys(clients)) {
                if (name.equals(clients.getJSONObject(id).optString("UserName"))) {
                    clients.getJSONObject(id).remove("UserName");
                }
            }
            JSONArray ids = json.optJSONArray("ClientID");
            for (int i = 0; target != null && ids != null && i < ids.length(); i++) {
                JSONObject client = clients.optJSONObject(ids.optString(i));
                if (client != null) {
                    client.put("UserName", target);
                }
            }
        }
        for (CloudStandIn.Session other : cloud.sessions) {
            if (other.owns(mac)) {
                other.send(1060, change.toString());
            }
        }
        return true;
    }
}
