// Stand-in support: the cloud stand-in's browsing history and bandwidth of each client. Not part of the app.
package standin;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the history requests (7012 "BrowsingHistory") with 7013 from the almond's
 * "BrowsingHistory" (client MAC to its visits, newest first) and "Bandwidth" (client MAC to its
 * figures): a page of visits ("" SearchType; PageState is the offset of the next page, blank at the
 * end; "FromThisDate" pages the visits of SearchValue's day and older), a search (visits whose
 * Domain, Date or Category holds SearchValue), "Bandwidth" (all the usage, and the usage of the
 * SearchValue days up to Today from "Daily": bytes a day, newest first, this day first), "Epoch"
 * (the times of the visits of the SearchValue site on Today's date, oldest first), and the changes
 * "SuggestRating" (the rating suggested for the site, kept as its visits' SuggestedRating),
 * "ClearHistory", "ClearBandwidth" and "DataUsageReset" (the day of the month that starts a usage
 * period).
 */
final class HistoryReplies {

    static final int PAGE_SIZE = 20;

    private HistoryReplies() {
    }

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        JSONObject almond = Replies.almondOf(cloud, session, json);
        if (type != 7012 || almond == null) {
            return false;
        }
        String client = json.optString("ClientMAC");
        String kind = json.optString("SearchType");
        JSONObject reply = new JSONObject().put("CommandType", "BrowsingHistory").put("AlmondMAC", json.optString("AlmondMAC"))
                .put("ClientMAC", client).put("MobileInternalIndex", json.opt("MobileInternalIndex")).put("Success", true);
        synchronized (almond) {
            JSONObject history = child(almond, "BrowsingHistory");
            JSONObject bandwidth = child(child(almond, "Bandwidth"), client);
            JSONArray visits = history.optJSONArray(client) == null ? new JSONArray() : history.getJSONArray(client);
            if (kind.equals("ClearHistory")) {
                history.put(client, new JSONArray());
            } else if (kind.equals("ClearBandwidth")) {
                bandwidth.put("AllPeriods", "0").put("Daily", new JSONArray());
            } else if (kind.equals("DataUsageReset")) {
                bandwidth.put("ResetDay", json.optString("SearchValue"));
            } else if (kind.equals("Bandwidth")) {
                JSONArray daily = bandwidth.optJSONArray("Daily") == null ? new JSONArray() : bandwidth.getJSONArray("Daily");
                long end = ChronoUnit.DAYS.between(LocalDate.parse(json.optString("Today")), LocalDate.now());
                long used = 0;
                for (long day = Math.max(end, 0); day < end + json.optInt("SearchValue", 1) && day < daily.length(); day++) {
                    used += daily.getLong((int) day);
                }
                reply.put("AllPeriods", bandwidth.optString("AllPeriods", "0")).put("CurrentPeriod", String.valueOf(used));
            } else if (kind.equals("Epoch") || kind.equals("SuggestRating")) {
                JSONArray epochs = new JSONArray();
                for (int i = visits.length() - 1; i >= 0; i--) {
                    JSONObject visit = visits.getJSONObject(i);
                    if (visit.optString("Domain").equals(json.optString("SearchValue"))) {
                        if (kind.equals("SuggestRating")) {
                            visit.put("SuggestedRating", json.optString("Rating"));
                        } else if (visit.optString("Date").equals(json.optString("Today"))) {
                            epochs.put(visit.optLong("LastVisited"));
                        }
                    }
                }
                reply.put("Domain", json.optString("SearchValue")).put("Date", json.optString("Today")).put("Epochs", epochs);
            } else if (kind.isEmpty() || kind.equals("FromThisDate")) {
                if (kind.equals("FromThisDate")) {
                    JSONArray older = new JSONArray();
                    for (int i = 0; i < visits.length(); i++) {
                        if (visits.getJSONObject(i).optString("Date").compareTo(json.optString("SearchValue")) <= 0) {
                            older.put(visits.get(i));
                        }
                    }
                    visits = older;
                }
                int from = json.optString("PageState").isEmpty() ? 0 : Integer.parseInt(json.optString("PageState"));
                JSONArray page = new JSONArray();
                for (int i = from; i < visits.length() && i < from + PAGE_SIZE; i++) {
                    page.put(visits.get(i));
                }
                boolean more = from + PAGE_SIZE < visits.length();
                reply.put("Visits", page).put("PageState", more ? String.valueOf(from + PAGE_SIZE) : "")
                        .put("NextDate", more ? visits.getJSONObject(from + PAGE_SIZE).optString("Date") : "");
            } else {
                String value = json.optString("SearchValue").toLowerCase();
                JSONArray found = new JSONArray();
                for (int i = 0; i < visits.length(); i++) {
                    JSONObject visit = visits.getJSONObject(i);
                    if ((visit.optString("Domain") + " " + visit.optString("Date") + " " + visit.optString("Category")).toLowerCase().contains(value)) {
                        found.put(visit);
                    }
                }
                reply.put("Visits", found).put("PageState", "");
            }
        }
        session.send(7013, reply.toString());
        return true;
    }

    private static JSONObject child(JSONObject parent, String key) throws Exception {
        if (parent.optJSONObject(key) == null) {
            parent.put(key, new JSONObject());
        }
        return parent.getJSONObject(key);
    }
}
