/*
 * Keeps the user on the login screen through four bad attempts. A wrong password reaches the cloud
 * and is refused there. An empty e-mail, an empty password and a five-character password are all
 * stopped in the app before anything is sent. Clearing lastLogin after the first attempt is what
 * lets the later checks prove nothing was sent.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

public class LoginFailureTest extends AppTest {

    @Test
    public void wrongPasswordAndEmptyFieldsKeepTheLoginScreenWithTheirReason() throws Exception {
        host.launch();
        CloudLogin login = await(CloudLogin.class);
        TextView emailError = login.findViewById(R.id.enterYourEmailTVId);
        TextView passwordError = login.findViewById(R.id.checkYouPasswordTv);

        host.logIn("owner@example.com", "wrong-password");
        assertTrue(host.runUntil(() -> passwordError.getVisibility() == View.VISIBLE
                && login.getString(R.string.passwordinvalid).contentEquals(passwordError.getText()), 10000));
        assertFalse(AppHost.cloud.lastLoginTaken);
        // After the refusal, the password field is emptied.
        assertEquals("", ((TextView) login.findViewById(R.id.userPassword)).getText().toString());

        // Reset to null so the assertNull checks below show that none of the next three attempts
        // reached the cloud.
        AppHost.cloud.lastLogin = null;
        host.logIn("", "secret123");
        host.run(500);
        assertEquals(View.VISIBLE, emailError.getVisibility());
        assertEquals(login.getString(R.string.usernameempty), emailError.getText().toString());

        host.logIn("owner@example.com", "");
        host.run(500);
        assertEquals(login.getString(R.string.passwordempty), passwordError.getText().toString());
        assertNull("an empty field sends nothing", AppHost.cloud.lastLogin);

        host.logIn("owner@example.com", "abcde");
        host.run(500);
        // "abcde" gets the same passwordinvalid text as a wrong password, but it is rejected in
        // the app, since lastLogin stays null.
        assertEquals("five characters are too few", login.getString(R.string.passwordinvalid), passwordError.getText().toString());
        assertNull(AppHost.cloud.lastLogin);
        assertEquals(login, host.current());
        assertNull(host.find(Dashboard.class));
    }
}
