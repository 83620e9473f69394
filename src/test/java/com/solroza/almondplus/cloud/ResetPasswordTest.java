/*
 * Starts from the login screen with an address typed, and Forgot password opens the reset screen
 * with that address filled in. Three resets follow. A registered address gets the success text and
 * a mail with the reset subject. An unknown address shows the cloud's message as it stands. A
 * single space is stopped in the app with usernameempty.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

public class ResetPasswordTest extends AppTest {

    @Test
    public void forgotPasswordMailsAResetOrTellsWhyNot() throws Exception {
        host.launch();
        CloudLogin login = await(CloudLogin.class);
        ((TextView) login.findViewById(R.id.username)).setText("owner@example.com");
        Taps.tap(login, "Forgot password?");
        ResetPassword reset = await(ResetPassword.class);
        TextView email = reset.findViewById(R.id.inputStatus);
        TextView status = reset.findViewById(R.id.touchTV);
        assertEquals("owner@example.com", email.getText().toString());

        Taps.tap(reset, "Reset password");
        assertTrue(host.runUntil(() -> reset.getString(R.string.email_sent_successfully).contentEquals(status.getText()), 10000));
        host.screenshot("ResetSent");
        assertEquals("Reset your password",
                AppHost.cloud.account("owner@example.com").getJSONArray("mails").getJSONObject(0).getString("subject"));

        // The unknown address is sent to the cloud, and the status shows its reply text exactly.
        email.setText("nobody@example.com");
        Taps.tap(reset, "Reset password");
        assertTrue(host.runUntil(() -> "Email not registered".contentEquals(status.getText()), 10000));

        // A lone space counts as empty, as the usernameempty check below shows.
        email.setText(" ");
        Taps.tap(reset, "Reset password");
        host.run(500);
        assertEquals(reset.getString(R.string.usernameempty), ((TextView) reset.findViewById(R.id.enterYourEmailTVId)).getText().toString());
        // Exactly two ResetPassword entries match the first two attempts, which proves the blank
        // one sent nothing.
        assertEquals("an empty field sends nothing", 2, AppHost.cloud.received.stream().filter(r -> r.equals("14 ResetPassword")).count());
    }
}
