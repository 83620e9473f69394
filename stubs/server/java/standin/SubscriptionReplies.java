// Stand-in support: the cloud stand-in's answers to the subscription commands (1010-1012). Not
// part of the app.
package standin;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps each almond's subscription ("Subscription": plan id, renewal time in seconds, services).
 * The plans are the cloud's, for every almond ("Plans" at the top of the state, under the codes
 * that the plan screen sends: plan id, amount, months, services), and a monitoring almond may also
 * take the plans that its CMSDetails lists (PlanName, PlanAmount, typeOfPlan, SolrozaService). It
 * tells each session the subscriptions of its almonds once after login (1010), answers
 * PaymentDetails, SubscribeMe, DeleteSubscription and CheckSubscriptionStatus (1011), and pushes
 * each change to the almond's sessions (1012). A paid plan needs a card token, which only Stripe
 * makes.
 */
final class SubscriptionReplies {

    private SubscriptionReplies() {
    }

    private static final Set<CloudStandIn.Session> TOLD = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        if (TOLD.add(session)) {
            session.send(1010, subscriptions(cloud, session.account).toString());
        }
        if (type != 1011) {
            return false;
        }
        String mac = json.optString("AlmondMAC");
        JSONObject almond = Replies.almondOf(cloud, session, json);
        JSONObject reply = new JSONObject().put("CommandType", command).put("AlmondMAC", mac);
        synchronized (cloud) {
            JSONObject current = almond == null ? null : almond.optJSONObject("Subscription");
            JSONObject plan = almond == null ? null : plan(cloud, almond, json.optString("PlanID"));
            switch (command) {
                case "PaymentDetails":
                    if (plan == null) {
                        reply.put("Success", false).put("Reason", "Unknown plan");
                    } else {
                        reply.put("Success", true).put("PlanID", plan.optString("PlanID"))
                                .put("Amount", plan.optString("Amount")).put("Services", plan.optString("Services"));
                    }
                    session.send(1011, reply.toString());
                    return true;
                case "SubscribeMe":
                    if (plan == null) {
                        reply.put("Success", false).put("ReasonCode", "2").put("Reason", "Unknown plan");
                    } else if (!plan.optString("Amount").equals("0") && json.optString("StripeToken").isEmpty()) {
                        reply.put("Success", false).put("ReasonCode", "3").put("Reason", "No payment");
                    } else {
                        long renewal = System.currentTimeMillis() / 1000 + plan.optLong("Months") * 30 * 86400;
                        current = new JSONObject().put("PlanID", plan.optString("PlanID"))
                                .put("RenewalEpoch", String.valueOf(renewal)).put("Services", plan.optString("Services"));
                        almond.put("Subscription", current);
                        reply.put("Success", true).put("RenewalEpoch", current.optString("RenewalEpoch"));
                    }
                    session.send(1011, reply.toString());
                    if (reply.optBoolean("Success")) {
                        toAlmond(cloud, mac, new JSONObject(current.toString()).put("CommandType", "SubscribeMe").put("AlmondMAC", mac));
                    }
                    return true;
                case "DeleteSubscription":
                    if (current == null) {
                        session.send(1011, reply.put("Success", false).put("Reason", "No subscription").toString());
                        return true;
                    }
                    almond.remove("Subscription");
                    session.send(1011, reply.put("Success", true).toString());
                    toAlmond(cloud, mac, new JSONObject().put("CommandType", "DeleteSubscription").put("AlmondMAC", mac));
                    return true;
                case "CheckSubscriptionStatus":
                    reply.put("Status", current == null ? "None" : current.optString("PlanID"));
                    if (current != null) {
                        reply.put("RenewalEpoch", current.optString("RenewalEpoch")).put("Services", current.optString("Services"));
                    }
                    session.send(1011, reply.toString());
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * The cloud's plan under the code that the plans page sends, which every almond may take, or
     * else the monitoring plan of that name that the almond's provider lists in its CMSDetails.
     */
    static JSONObject plan(CloudStandIn cloud, JSONObject almond, String code) throws Exception {
        JSONObject plans = cloud.state.optJSONObject("Plans");
        JSONObject plan = plans == null ? null : plans.optJSONObject(code);
        JSONObject provider = almond.optJSONObject("CMSDetails");
        JSONArray offered = provider == null ? null : provider.optJSONArray("Plans");
        for (int i = 0; plan == null && offered != null && i < offered.length(); i++) {
            JSONObject monitoring = offered.getJSONObject(i);
            if (monitoring.optString("PlanName").equals(code)) {
                JSONArray services = monitoring.optJSONArray("SolrozaService");
                plan = new JSONObject().put("PlanID", code).put("Amount", monitoring.optString("PlanAmount"))
                        .put("Months", "Yearly".equals(monitoring.optString("typeOfPlan")) ? 12 : 1)
                        .put("Services", services == null ? "" : services.join(",").replace("\"", ""));
            }
        }
        return plan;
    }

    /** The subscriptions of the account's almonds. */
    static JSONObject subscriptions(CloudStandIn cloud, JSONObject account) throws Exception {
        JSONObject almonds = new JSONObject();
        synchronized (cloud) {
            JSONArray macs = account.optJSONArray("almonds");
            for (int i = 0; macs != null && i < macs.length(); i++) {
                JSONObject almond = cloud.almond(macs.optString(i));
                if (almond != null && almond.optJSONObject("Subscription") != null) {
                    almonds.put(macs.optString(i), new JSONObject(almond.getJSONObject("Subscription").toString()));
                }
            }
        }
        return new JSONObject().put("CommandType", "Subscriptions").put("Success", true).put("Almonds", almonds);
    }

    /** Pushes a change to every logged-in session that has the almond. */
    static void toAlmond(CloudStandIn cloud, String mac, JSONObject json) throws Exception {
        for (CloudStandIn.Session s : cloud.sessions) {
            if (!s.closed && s.owns(mac)) {
                s.send(1012, json.toString());
            }
        }
    }
}
