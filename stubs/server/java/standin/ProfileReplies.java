// Stand-in support: the cloud stand-in's answers to the account commands (1110). Not part of the app.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the account commands from the stand-in's state: each account's profile (its "profile",
 * completed from "profiles" by user id), its password and almonds, and each almond's shared users
 * ("SharedUsers": e-mail to user id; the guest's account lists the almond too) or, for an almond shared with the account, its owner
 * ("OwnerEmailID"). Changes are pushed back as the cloud does: 1111 profile updates, 1113 user and
 * almond changes.
 */
final class ProfileReplies {

    private ProfileReplies() {
    }

    /** Reason codes that the app turns into its own messages. */
    static final int WRONG_EMAIL = 11;
    static final int ALREADY_SHARED = 12;
    static final int WRONG_PASSWORD = 8;

    static final String[] PROFILE_KEYS = {"FirstName", "LastName", "AddressLine1", "AddressLine2", "AddressLine3",
            "ZipCode", "Country", "PhoneNumber",
            // the home-security values: safe word, alert e-mails, emergency contacts
            "SafeWord", "SEmails", "PrimaryNo", "SecondaryName", "SecondaryNo", "CallPolice", "City", "State", "Description"};

    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        if (type != 1110) {
            return false;
        }
        JSONObject account = session.account;
        String mac = json.optString("AlmondMAC");
        JSONObject reply = new JSONObject().put("CommandType", command.replace("Request", "Response"));
        synchronized (cloud) {
            switch (command) {
                case "UserProfileRequest":
                    reply.put("Success", true);
                    JSONObject profile = profile(cloud, account);
                    for (String key : CloudStandIn.keys(profile)) {
                        reply.put(key, profile.get(key));
                    }
                    session.send(1110, reply.toString());
                    session.send(1112, affiliation(cloud, account).toString());
                    return true;
                case "UpdateUserProfileRequest": {
                    JSONObject update = new JSONObject().put("CommandType", "DynamicUserProfileUpdate").put("Success", true);
                    for (String key : PROFILE_KEYS) {
                        if (json.has(key)) {
                            profile(cloud, account).put(key, json.optString(key));
                            update.put(key, json.optString(key));
                        }
                    }
                    boolean ok = update.length() > 2;
                    session.send(1110, reply.put("Success", ok).toString());
                    if (ok) {
                        toAccount(cloud, account, 1111, update);
                    }
                    return true;
                }
                case "ChangePasswordRequest":
                    if (!account.optString("password").equals(json.optString("CurrentPass"))) {
                        session.send(1110, reply.put("Success", false).put("Reason", WRONG_PASSWORD).toString());
                    } else {
                        account.put("password", json.optString("NewPass"));
                        session.send(1110, reply.put("Success", true).toString());
                    }
                    return true;
                case "DeleteAccountRequest":
                    if (!account.optString("password").equals(json.optString("Password"))) {
                        session.send(1110, reply.put("Success", false).put("Reason", WRONG_PASSWORD).toString());
                        return true;
                    }
                    JSONArray accounts = cloud.state.getJSONArray("accounts");
                    for (int i = accounts.length() - 1; i >= 0; i--) {
                        if (accounts.optJSONObject(i) == account) {
                            accounts.remove(i);
                        }
                    }
                    session.send(1110, reply.put("Success", true).toString());
                    return true;
                case "UserInviteRequest": {
                    JSONObject almond = owned(cloud, session, mac);
                    JSONObject guest = cloud.account(json.optString("EmailID"));
                    JSONObject users = almond == null ? null : users(almond);
                    int reason = almond == null || guest == null || guest == account ? WRONG_EMAIL
                            : users.has(guest.optString("email")) ? ALREADY_SHARED : 0;
                    session.send(1110, reply.put("Success", reason == 0).put("AlmondMAC", mac)
                            .put("Reason", reason).toString());
                    if (reason == 0) {
                        users.put(guest.optString("email"), guest.optString("userId"));
                        guest.getJSONArray("almonds").put(mac);
                        toAccount(cloud, account, 1113, new JSONObject().put("CommandType", "DynamicUserAdd").put("Success", true)
                                .put("AlmondMAC", mac).put("EmailID", guest.optString("email")).put("UserID", guest.optString("userId")));
                    }
                    return true;
                }
                case "DeleteSecondaryUserRequest": {
                    JSONObject almond = owned(cloud, session, mac);
                    String email = null;
                    for (String key : almond == null ? new java.util.ArrayList<String>() : CloudStandIn.keys(users(almond))) {
                        email = users(almond).optString(key).equals(json.optString("UserID")) ? key : email;
                    }
                    session.send(1110, reply.put("Success", email != null).put("AlmondMAC", mac).put("Reason", WRONG_EMAIL).toString());
                    if (email != null) {
                        users(almond).remove(email);
                        JSONObject guest = cloud.account(email);
                        JSONArray macs = guest == null ? null : guest.getJSONArray("almonds");
                        if (macs != null && find(macs, mac) >= 0) {
                            macs.remove(find(macs, mac));
                        }
                        toAccount(cloud, account, 1113, new JSONObject().put("CommandType", "DynamicUserDelete").put("Success", true)
                                .put("AlmondMAC", mac).put("UserID", json.optString("UserID")));
                    }
                    return true;
                }
                case "UnlinkAlmondRequest":
                case "DeleteMeAsSecondaryUserRequest": {
                    boolean unlink = command.equals("UnlinkAlmondRequest");
                    JSONObject almond = Replies.almondOf(cloud, session, json);
                    boolean passwordOk = !unlink || account.optString("password").equals(json.optString("Password"));
                    boolean ok = almond != null && passwordOk && "P".equals(almond.optString("ownership", "P")) == unlink;
                    session.send(1110, reply.put("Success", ok).put("AlmondMAC", mac)
                            .put("Reason", passwordOk ? WRONG_EMAIL : WRONG_PASSWORD).toString());
                    if (ok) {
                        JSONArray macs = account.getJSONArray("almonds");
                        macs.remove(find(macs, mac));
                        toAccount(cloud, account, 1113, new JSONObject().put("CommandType", "DynamicAlmondDelete")
                                .put("Success", true).put("AlmondMAC", mac));
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /** The account's profile: its "profile", completed once from "profiles" by its user id. */
    static JSONObject profile(CloudStandIn cloud, JSONObject account) throws Exception {
        JSONObject profile = account.optJSONObject("profile");
        if (profile == null) {
            profile = new JSONObject();
            account.put("profile", profile);
        }
        JSONObject extra = cloud.state.optJSONObject("profiles") == null ? null
                : cloud.state.getJSONObject("profiles").optJSONObject(account.optString("userId"));
        if (extra != null) {
            for (String key : CloudStandIn.keys(extra)) {
                profile.put(key, extra.get(key));
            }
            cloud.state.getJSONObject("profiles").remove(account.optString("userId"));
        }
        return profile;
    }

    /** The almonds' shared users (owned almonds) or owners (almonds shared with the account). */
    static JSONObject affiliation(CloudStandIn cloud, JSONObject account) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray macs = account.optJSONArray("almonds");
        for (int i = 0; macs != null && i < macs.length(); i++) {
            JSONObject almond = cloud.almond(macs.optString(i));
            if (almond == null) {
                continue;
            }
            JSONObject entry = new JSONObject().put("AlmondMAC", macs.optString(i));
            if ("S".equals(almond.optString("ownership"))) {
                entry.put("OwnerEmailID", almond.optString("OwnerEmailID"));
            } else {
                JSONArray emails = new JSONArray();
                JSONObject users = users(almond);
                for (String email : CloudStandIn.keys(users)) {
                    emails.put(new JSONObject().put("SecondaryEmail", email).put("UserID", users.optString(email)));
                }
                entry.put("EmailID", emails);
            }
            list.put(entry);
        }
        return new JSONObject().put("CommandType", "AlmondAffiliationData").put("Success", true).put("Almond", list);
    }

    /** The almond, when the session's account has it and owns it; else null. */
    static JSONObject owned(CloudStandIn cloud, CloudStandIn.Session session, String mac) throws Exception {
        JSONObject almond = Replies.almondOf(cloud, session, new JSONObject().put("AlmondMAC", mac));
        return almond != null && "P".equals(almond.optString("ownership", "P")) ? almond : null;
    }

    static JSONObject users(JSONObject almond) throws Exception {
        if (almond.optJSONObject("SharedUsers") == null) {
            almond.put("SharedUsers", new JSONObject());
        }
        return almond.getJSONObject("SharedUsers");
    }

    /** The index of this string in the array, or -1. */
    static int find(JSONArray array, String id) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (id.equals(array.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Pushes a frame to every logged-in session of the account. */
    static void toAccount(CloudStandIn cloud, JSONObject account, int type, JSONObject json) throws Exception {
        for (CloudStandIn.Session s : cloud.sessions) {
            if (s.account == account && !s.closed) {
                s.send(type, json.toString());
            }
        }
    }
}
