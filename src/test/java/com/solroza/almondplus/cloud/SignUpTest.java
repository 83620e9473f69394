/*
 * Drives sign-up end to end in the launched app, from the login screen through the accepted terms
 * to the sign-up form. It then checks both the screen the app returns to and the account that the
 * host's cloud recorded. The terms opened from the form sit above it, so they are backed out of
 * before the form's fields are filled.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.signUp.SignUp;
import com.solroza.almondplus.cloud.signUp.TermsOfUse;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class SignUpTest extends AppTest {

    @Test
    public void signUpMakesAnAccountThatIsNotActivatedAndReturnsToLoginWithTheEmail() throws Exception {
        host.launch();
        CloudLogin login = await(CloudLogin.class);
        login.findViewById(R.id.clickToSignUpTV).performClick();
        Taps.tap(await(TermsOfUse.class), "Accept");
        SignUp signUp = await(SignUp.class);
        // the form's terms of use open above it
        Taps.tap(signUp, "Terms of use");
        // Lets the host run briefly so the newly opened terms screen becomes current before the
        // type check.
        host.run(300);
        assertTrue(host.current() instanceof TermsOfUse);
        // The form stays stopped under the terms, so Taps.back resumes it and the taps that follow
        // reach a live screen.
        Taps.back(host.current(), signUp);
        host.run(300);
        ((TextView) signUp.findViewById(R.id.txt_email)).setText("fresh@example.com");
        ((TextView) signUp.findViewById(R.id.txt_password)).setText("fresh-pass");
        ((TextView) signUp.findViewById(R.id.txt_confirm_password)).setText("fresh-pass");
        Taps.tap(signUp, "Sign up");

        // Waits up to ten seconds for a login screen other than the first one, since that first
        // one is still a CloudLogin and would pass the type check on its own.
        host.runUntil(() -> host.current() instanceof CloudLogin && host.current() != login, 10000);
        CloudLogin back = (CloudLogin) host.current();
        host.screenshot("SignedUp");
        assertEquals("fresh@example.com", ((TextView) back.findViewById(R.id.username)).getText().toString());
        JSONObject account = AppHost.cloud.account("fresh@example.com");
        assertNotNull(account);
        assertEquals("fresh-pass", account.getString("password"));
        // A new account starts unactivated, and its stored password matches the one typed.
        assertFalse(account.getBoolean("activated"));
    }
}
