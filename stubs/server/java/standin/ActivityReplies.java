// Stand-in support: the cloud stand-in's activity log of each almond. Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps each almond's activity log ("ActivityLog", newest first) and answers the log requests (804
 * "GetActivityLog") page by page with 805, filtered by type ("all", "device" with device ids,
 * "client" with client MACs). A page's pageState is the time of its last entry; the next request
 * gives that back and gets the older entries; the last page has an empty pageState.
 */
final class ActivityReplies {

    static final int PAGE_SIZE = 10;

    private ActivityReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (type != 804 || almond == null) {
            return false;
        }
        String filter = json.optString("type", "all");
        String ids = "," + json.optString("ids") + ",";
        String after = json.optString("pageState");
        JSONArray logs = new JSONArray();
        String pageState = "";
        synchronized (almond) {
            JSONArray log = almond.optJSONArray("ActivityLog");
            for (int i = 0; log != null && i < log.length(); i++) {
                JSONObject entry = log.getJSONObject(i);
                boolean client = !"0".equals(entry.optString("client_id", "0"));
                boolean wanted = filter.equals("device") ? !client && (ids.equals(",,") || ids.contains("," + entry.optString("id") + ","))
                        : filter.equals("client") ? client && (ids.equals(",,") || ids.contains("," + entry.optString("client_mac") + ","))
                        : true;
                if (!wanted || (!after.isEmpty() && Double.parseDouble(entry.optString("time")) >= Double.parseDouble(after))) {
                    continue;
                }
                if (logs.length() == PAGE_SIZE) {
                    pageState = logs.getJSONObject(PAGE_SIZE - 1).optString("time");
                    break;
                }
                logs.put(new JSONObject(entry.toString()));
            }
        }
        JSONObject result = new JSONObject().put("type", filter).put("pageState", pageState).put("logs", logs);
        // the app reads this reply's JSON between a 6- and a 7-character wrapper
        session.send(805, "<root>" + new JSONObject().put("success", true).put("Result", result) + "</root>");
        return true;
    }

    /** Adds an entry for a change that the stand-in applied to the almond, as the newest. */
    static void record(JSONObject almond, String mac, JSONObject entry) throws Exception {
        synchronized (almond) {
            JSONArray log = almond.optJSONArray("ActivityLog");
            JSONArray longer = new JSONArray().put(entry.put("mac", mac).put("time", (System.currentTimeMillis() / 1000) + ".000000"));
            for (int i = 0; log != null && i < log.length(); i++) {
                longer.put(log.get(i));
            }
            almond.put("ActivityLog", longer);
        }
    }
}
