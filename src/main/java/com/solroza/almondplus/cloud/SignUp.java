/*
 * Collects an email and a password, checks them, and sends a SignUpRequest through SignUpTask.
 * setSubmitField passes the confirm-password field id to BaseActivity. validate checks the fields
 * in a fixed order and shows only the first error it finds. submit hides any earlier errors and
 * starts the task. Cloud replies reach onResponse, which wraps each one in a Message and hands it
 * to SignUpHandler through its queue.
 */
package com.solroza.almondplus.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.common.Analytics;
import com.solroza.almondplus.sdk.cloud.CloudMessage;
import com.solroza.almondplus.sdk.cloud.SignUpRequest;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sdk.util.StringUtil;
import com.solroza.almondplus.util.UiUtils;

import java.util.regex.Pattern;

public class SignUp extends BaseActivity {

    /**
     * Returned unchanged by getFeatureIds.
     */
    private final static int[] FEATURE_IDS = {7};
    /**
     * Created during field initialisation, so it is bound to the Looper of the thread that
     * constructs the activity.
     */
    protected Handler handler = new SignUpHandler(this);

    public void displayTerms(View v) {
        Intent terms = new Intent(context, TermsOfUse.class);
        this.startActivity(terms);
    }

    @Override
    public final int[] getFeatureIds() {
        return SignUp.FEATURE_IDS;
    }

    public void onBack(View v) {
        super.onBackPressed();
    }

    @Override
    public final void onResponse(int id, CloudMessage response) {
        // what carries the request id and obj carries the response, which is what SignUpHandler
        // receives.
        Message msg = new Message();
        msg.obj = response;
        msg.what = id;
        this.handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        this.getActionBar().hide();
        setSubmitField(R.id.txtConfirmPass);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.error("SignUp",
                "Sign up - On pause.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.error("SignUp",
                "Sign up - On resume.");
    }

    @Override
    protected final void submit() {
        ((TextView) findViewById(R.id.errorEmail))
                .setVisibility(View.GONE);
        ((TextView) findViewById(R.id.errorPassword))
                .setVisibility(View.GONE);
        ((TextView) findViewById(R.id.errorConfirmPassword))
                .setVisibility(View.GONE);

        SignUpRequest request = new SignUpRequest();
        // The password is read from the confirm field without trimming; validate requires it to
        // equal txtPassword, so both give the same text after a passing check.
        request.setPassword(((EditText) findViewById(R.id.txtConfirmPass)).getText()
                .toString());
        // The email is trimmed before sending, in line with the trimmed value validate matched
        // against the pattern.
        request.setEmail(((TextView) findViewById(R.id.txtEmailID)).getText()
                .toString().trim());

        SignUpTask signUpTask = new SignUpTask(this, getResources().getString(R.string.signingUp));
        signUpTask.execute(request);

        Analytics.trackScreen("SignUp");

    }

    @Override
    protected final boolean validate() {
        boolean formValid = false;
        Logger.debug("SignUp",
                "SignUp Clicked");
        final String password = UiUtils
                .getText(this, R.id.txtPassword);
        String email = UiUtils.getText(this,
                R.id.txtEmailID);

        Pattern emailPattern = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        // The else-if chain stops at the first failing check, so exactly one error is shown per
        // attempt.
        if (StringUtil.isBlank(email)) {
            showError(
                    getResources().getString(R.string.blankEmail),
                    "Email");

        } else if (!emailPattern.matcher(email.trim()).matches()) {
            showError(getResources().getString(R.string.invalidEmail),
                    "Email");

        } else if (StringUtil.isBlank(password)) {
            showError(getResources()
                            .getString(R.string.blankPassword),
                    "Password");

        } else if (!StringUtil.isEqual(
                password,
                UiUtils.getText(this,
                        R.id.txtConfirmPass))) {
            showError(getResources().getString(
                    R.string.passwordUnMatch), "ConfirmPassword");

        } else if (password.trim().length() < 6 || password.trim().length() > 32) {
            showError(getResources().getString(
                    R.string.shortPassword), "ConfirmPassword");
        } else {
            formValid = true;
        }

        return formValid;
    }

    /**
     * This method displays the error messages.
     */
    private void showError(String message, String field) {
        // "Email" and "Password" show their own error views; any other field value goes to the
        // confirm-password view. The other two views are hidden, so only one error is visible at a
        // time.
        TextView emailTxt = (TextView) findViewById(R.id.errorEmail);
        TextView password = (TextView) findViewById(R.id.errorPassword);
        TextView cPassword = (TextView) findViewById(R.id.errorConfirmPassword);

        if (StringUtil.isEqual(field, "Email")) {
            password.setVisibility(View.GONE);
            cPassword.setVisibility(View.GONE);
            emailTxt.setVisibility(View.VISIBLE);
            emailTxt.setText(message);
        } else if (StringUtil.isEqual(field, "Password")) {
            emailTxt.setVisibility(View.GONE);
            cPassword.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
            password.setText(message);

        } else {
            emailTxt.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            cPassword.setVisibility(View.VISIBLE);
            cPassword.setText(message);
        }

    }
}
