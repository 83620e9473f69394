// Stand-in support: the accounts' own services (sign-up, activation, password reset) of the web
// services' and the cloud stand-ins. Not part of the app.
package standin;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-up makes an account in the cloud stand-in's state that is not activated and "mails" it an
 * activation link (each account's "mails" list records what it was sent); the link's page activates
 * the account, which can then log in. The resend page mails the link again; the cloud's command 14
 * mails a password reset.
 */
final class AccountReplies {

    static final String ACTIVATE = "https://utils.homehub.example/Activate?token=";

    private AccountReplies() {
    }

    /** utils.service.example/SignUp: emailID and password; the reply is the cloud's SignupResponse (7). */
    static WebStandIn.Reply signUp(CloudStandIn cloud, Map<String, String> form) throws Exception {
        String email = String.valueOf(form.get("emailID")).trim();
        String password = form.get("password");
        synchronized (cloud) {
            if (form.get("emailID") == null || email.isEmpty() || password == null || password.isEmpty()) {
                return reply("SignupResponse", false, "Missing e-mail or password", 1);
            }
            if (cloud.account(email) != null) {
                return reply("SignupResponse", false, "Email Taken", 2);
            }
            JSONArray accounts = cloud.state.getJSONArray("accounts");
            int userId = 1000;
            for (int i = 0; i < accounts.length(); i++) {
                userId = Math.max(userId, accounts.getJSONObject(i).optInt("userId"));
            }
            JSONObject account = new JSONObject().put("email", email).put("password", password)
                    .put("userId", String.valueOf(userId + 1)).put("tempPass", UUID.randomUUID().toString())
                    .put("activated", false).put("activationToken", UUID.randomUUID().toString())
                    .put("almonds", new JSONArray());
            accounts.put(account);
            mail(account, "Activate your account", ACTIVATE + account.getString("activationToken"));
        }
        return reply("SignupResponse", true, null, 0);
    }

    /** utils.homehub.example/ResendActivationLink (and utils.vendor.example's, the device list's): emailID; the reply is the cloud's ValidateAccountResponse (11). */
    static WebStandIn.Reply resendActivationLink(CloudStandIn cloud, Map<String, String> form) throws Exception {
        synchronized (cloud) {
            JSONObject account = cloud.account(String.valueOf(form.get("emailID")).trim());
            if (account == null) {
                return reply("ValidateAccountResponse", false, "Email not registered", 1);
            }
            if (account.optBoolean("activated", true)) {
                return reply("ValidateAccountResponse", false, "Account already activated", 2);
            }
            if (!account.has("activationToken")) {
                account.put("activationToken", UUID.randomUUID().toString());
            }
            mail(account, "Activate your account", ACTIVATE + account.getString("activationToken"));
        }
        return reply("ValidateAccountResponse", true, null, 0);
    }

    /** utils.homehub.example/Activate?token=…: the page that the activation link opens. */
    static WebStandIn.Reply activate(CloudStandIn cloud, Map<String, String> form) throws Exception {
        synchronized (cloud) {
            JSONArray accounts = cloud.state.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                if (account.has("activationToken") && account.getString("activationToken").equals(form.get("token"))) {
                    account.put("activated", true).remove("activationToken");
                    return new WebStandIn.Reply(200, "<html><body>Your account is activated. Log in from the app.</body></html>");
                }
            }
        }
        return new WebStandIn.Reply(404, "<html><body>This link is not valid any more.</body></html>");
    }

    /** The cloud's command 14 (ResetPassword, sent logged out): mails a reset and answers with type 15. */
    static boolean answer(CloudStandIn cloud, CloudStandIn.Session session, int type, String command, JSONObject json)
            throws Exception {
        if (type != 14) {
            return false;
        }
        boolean known;
        synchronized (cloud) {
            JSONObject account = cloud.account(json.optString("EmailID").trim());
            known = account != null;
            if (known) {
                mail(account, "Reset your password", null);
            }
        }
        session.send(15, reply("ResetPasswordResponse", known, known ? null : "Email not registered", known ? 0 : 1).body);
        return true;
    }

    private static void mail(JSONObject account, String subject, String link) throws Exception {
        if (!account.has("mails")) {
            account.put("mails", new JSONArray());
        }
        account.getJSONArray("mails").put(new JSONObject().put("subject", subject).putOpt("link", link));
    }

    private static WebStandIn.Reply reply(String name, boolean success, String reason, int reasonCode) {
        return new WebStandIn.Reply(200, "<root><" + name + " success=\"" + success + "\">"
                + (success ? "" : "<Reason>" + reason + "</Reason><ReasonCode>" + reasonCode + "</ReasonCode>")
                + "</" + name + "></root>");
    }
}
