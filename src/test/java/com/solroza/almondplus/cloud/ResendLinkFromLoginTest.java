/*
 * Signs up a new address from the first login screen, and sign-up ends on a fresh login screen.
 * Logging in there with the new password opens the activation screen. Going back, the login
 * screen's resend text sends one more mail for the same address, so the account holds exactly two
 * mails.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.signUp.SignUp;
import com.solroza.almondplus.cloud.signUp.TermsOfUse;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

public class ResendLinkFromLoginTest extends AppTest {

    @Test
    public void theLoginScreenAfterSignUpResendsTheLinkOfTheAccountTried() throws Exception {
        host.launch();
        CloudLogin first = await(CloudLogin.class);
        AppHost.tap(first.findViewById(R.id.clickToSignUpTV));
        Taps.tap(await(TermsOfUse.class), "Accept");
        SignUp signUp = await(SignUp.class);
        ((TextView) signUp.findViewById(R.id.txt_email)).setText("later@example.com");
        ((TextView) signUp.findViewById(R.id.txt_password)).setText("later-pass");
        ((TextView) signUp.findViewById(R.id.txt_confirm_password)).setText("later-pass");
        Taps.tap(signUp, "Sign up");
        // The new login screen has to be a different instance from the first one.
        assertTrue(host.runUntil(() -> host.current() instanceof CloudLogin && host.current() != first, 10000));
        CloudLogin login = (CloudLogin) host.current();

        ((TextView) login.findViewById(R.id.userPassword)).setText("later-pass");
        AppHost.tap(login.findViewById(R.id.loginButton));
        Taps.back(await(ActivateAccount.class), login);
        Taps.tap(login, login.getString(R.string.resend_signup_link_touchTV));
        TextView touch = login.findViewById(R.id.touchTV);
        // The touch text switching to emailVerification_Not_Done marks the resend's reply.
        assertTrue(host.runUntil(() -> login.getString(R.string.emailVerification_Not_Done).contentEquals(touch.getText()), 10000));
        host.screenshot("LinkSentFromLogin");
        assertEquals("the sign-up's link and this one", 2, AppHost.cloud.account("later@example.com").getJSONArray("mails").length());
    }
}
