/*
 * Exercises the sign-up form's field checks and the screen shown when the e-mail is taken. Four
 * bad fills stay on the form with their own messages and leave the owner's stored password
 * unchanged. A valid fill using the owner's existing address opens SignUpFailure, and each of its
 * three choices is tried. Reset password and Log in both carry the address over and come back
 * through Taps.back. Sign up again reopens the terms, where Decline hides the buttons and shows
 * Terms declined.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.signUp.SignUp;
import com.solroza.almondplus.cloud.signUp.SignUpFailure;
import com.solroza.almondplus.cloud.signUp.TermsOfUse;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

public class SignUpFailureTest extends AppTest {

    @Test
    public void aTakenEmailOpensTheFailureChoicesAndBadFieldsStayOnTheForm() throws Exception {
        host.launch();
        CloudLogin first = await(CloudLogin.class);
        first.findViewById(R.id.clickToSignUpTV).performClick();
        Taps.tap(await(TermsOfUse.class), "Accept");
        SignUp signUp = await(SignUp.class);
        TextView emailError = signUp.findViewById(R.id.txt_email_error);

        // Empty and malformed addresses are reported in the e-mail error field.
        fill(signUp, "", "secret789", "secret789");
        assertEquals(signUp.getString(R.string.lbl_signup_error_enter_email), emailError.getText().toString());
        fill(signUp, "owner@example", "secret789", "secret789");
        assertEquals(signUp.getString(R.string.lbl_signup_error_enter_valid_email), emailError.getText().toString());
        // With a valid address, the e-mail error is hidden and the mismatch appears in the other
        // error field. A three-character password is reported in that same field.
        fill(signUp, "owner@example.com", "secret789", "secret780");
        TextView otherError = signUp.findViewById(R.id.txt_other_error);
        assertEquals(View.GONE, emailError.getVisibility());
        assertEquals(signUp.getString(R.string.lbl_signup_error_password_not_matched), otherError.getText().toString());
        fill(signUp, "owner@example.com", "abc", "abc");
        assertEquals(signUp.getString(R.string.password_length), otherError.getText().toString());
        // The owner's password is still secret123, so none of the bad fills changed the account.
        assertEquals("a bad field sends nothing", "secret123", AppHost.cloud.account("owner@example.com").optString("password"));

        fill(signUp, "owner@example.com", "secret789", "secret789");
        SignUpFailure failure = await(SignUpFailure.class);
        host.screenshot("EmailTaken");
        assertEquals("owner@example.com", ((TextView) failure.findViewById(R.id.txt_email_exists)).getText().toString());
        assertEquals("the taken account keeps its password", "secret123", AppHost.cloud.account("owner@example.com").optString("password"));
        Taps.tap(failure, "Reset password");
        ResetPassword reset = await(ResetPassword.class);
        assertEquals("owner@example.com", ((TextView) reset.findViewById(R.id.inputStatus)).getText().toString());
        // Returning to the failure screen is what makes its next choice tappable.
        Taps.back(reset, failure);
        Taps.tap(failure, "Log in");
        // The Log in choice has to open a new login screen, distinct from the first, holding the
        // taken address.
        assertTrue(host.runUntil(() -> host.current() instanceof CloudLogin && host.current() != first, 5000));
        assertEquals("owner@example.com", ((TextView) host.current().findViewById(R.id.username)).getText().toString());
        Taps.back(host.current(), failure);
        Taps.tap(failure, "Sign up again");
        TermsOfUse terms = await(TermsOfUse.class);
        // Declining hides the terms' buttons, and the screen shows Terms declined in their place.
        Taps.tap(terms, "Decline");
        host.screenshot("TermsDeclined");
        assertEquals(View.GONE, terms.findViewById(R.id.btnsLayout).getVisibility());
        assertTrue(AppHost.texts(terms).contains("Terms declined"));
    }

    /**
     * Types all three fields and taps Sign up. The 300 ms run lets the error text or the next
     * screen appear before the caller asserts.
     */
    private void fill(SignUp signUp, String email, String password, String confirm) throws Exception {
        ((TextView) signUp.findViewById(R.id.txt_email)).setText(email);
        ((TextView) signUp.findViewById(R.id.txt_password)).setText(password);
        ((TextView) signUp.findViewById(R.id.txt_confirm_password)).setText(confirm);
        Taps.tap(signUp, "Sign up");
        host.run(300);
    }
}
