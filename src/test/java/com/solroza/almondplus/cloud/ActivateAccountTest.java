/*
 * Logs in with an account that is not yet activated, which opens the activation screen and leaves
 * the login not taken. The test resends the link, opens the link recorded in the cloud's mail for
 * that account, and checks that this activates the account. A second resend then fails, because
 * the account is already active. Back on the login screen, the same credentials are accepted.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.json.JSONArray;
import org.junit.Test;

public class ActivateAccountTest extends AppTest {

    @Test
    public void anAccountNotActivatedGetsItsLinkAgainAndLogsInOnceActivated() throws Exception {
        startAndLogIn("new@example.com", "secret456");
        ActivateAccount activate = await(ActivateAccount.class);
        assertFalse(AppHost.cloud.lastLoginTaken);
        TextView message = activate.findViewById(R.id.String55);

        // Taps.tap finds the control by its visible text.
        Taps.tap(activate, "Resend activation link");
        assertTrue(host.runUntil(() -> activate.getString(R.string.email_sent_successfully).contentEquals(message.getText()), 10000));
        host.screenshot("LinkSent");
        JSONArray mails = AppHost.cloud.account("new@example.com").getJSONArray("mails");
        assertEquals(1, mails.length());
        // The first open answers 200 and activates the account. Opening it again answers 404, so
        // the link works only once.
        assertEquals(200, Taps.open(mails.getJSONObject(0).getString("link")));
        assertTrue(AppHost.cloud.account("new@example.com").getBoolean("activated"));
        assertEquals("a used link is gone", 404, Taps.open(mails.getJSONObject(0).getString("link")));

        Taps.tap(activate, "Resend activation link");
        TextView heading = activate.findViewById(R.id.activationSucess);
        assertTrue(host.runUntil(() -> activate.getString(R.string.email_send_failed).contentEquals(heading.getText()), 10000));
        // The failed resend leaves the mail count at one.
        assertEquals("no link for an activated account", 1, AppHost.cloud.account("new@example.com").getJSONArray("mails").length());

        Taps.back(activate, host.find(CloudLogin.class));
        host.logIn("new@example.com", "secret456");
        assertTrue(host.runUntil(() -> AppHost.cloud.lastLoginTaken, 10000));
    }
}
