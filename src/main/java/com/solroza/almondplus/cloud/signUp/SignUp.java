/*
 * Runs the account sign-up screen: isAllowed validates the email and password fields, onReconnect
 * posts them to the sign-up service with request code 7, and the reply comes back through notify.
 * notify first dismisses the progress dialog on the UI thread, then forwards the reply as a
 * Message to SignUpHandler, which acts on code 7 alone. showFieldError shows one of three error
 * labels at a time, and the static activity field lets the handler finish this screen.
 */
package com.solroza.almondplus.cloud.signUp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudRequestSender;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SignUp extends BaseActivity {

    public static Activity activity;
    /**
     * Code 7 ties together getCodes, the code given to CloudRequestSender in onReconnect and the
     * check in SignUpHandler.
     */
    private static final int[] handledWhats = {7};
    BaseActivity host;
    /**
     * Created while the activity is constructed on the main thread, so this handler runs its
     * messages there.
     */
    protected Handler handler = new SignUpHandler(this);

    /**
     * Any eleType other than Email or Password, compared ignoring case, goes to the general label;
     * callers pass ConfirmPassword for mismatch, length and server errors, so all of these land
     * there.
     */
    void showFieldError(String message, String eleType) {

        TextView email = (TextView) findViewById(R.id.txt_email_error);
        TextView password = (TextView) findViewById(R.id.txt_password_error);
        TextView others = (TextView) findViewById(R.id.txt_other_error);

        if (StringUtils.equalsIgnoreCaseNullSafe(eleType, "Email")) {
            password.setVisibility(View.GONE);
            others.setVisibility(View.GONE);
            email.setVisibility(View.VISIBLE);
            email.setText(message);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(eleType, "Password")) {
            email.setVisibility(View.GONE);
            others.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
            password.setText(message);
        } else {
            email.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            others.setVisibility(View.VISIBLE);
            others.setText(message);
        }
    }

    public void displayTerms(View v) {
        Intent terms = new Intent(currentActivity, TermsOfUse.class);
        startActivity(terms);
    }

    @Override
    public final int[] getCodes() {
        return handledWhats;
    }

    public void onBack(View v) {
        super.onBackPressed();
    }

    @Override
    public final void notify(int what, CloudRequest data) {
        // The dialog is closed before the reply is handled, whatever the outcome.
        host.runOnUiThread(new DismissDialogTask(this));
        Message msg = new Message();
        msg.obj = data;
        msg.what = what;

        handler.sendMessage(msg);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_signup);
        activity = this;
        host = this;
        getActionBar().hide();
        bindEditorAction(R.id.txt_confirm_password);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("SignUp", "Sign up - On pause.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("SignUp", "Sign up - On resume.");

    }


    @Override
    protected final void onReconnect() {
        findViewById(R.id.txt_email_error).setVisibility(View.GONE);
        findViewById(R.id.txt_password_error).setVisibility(View.GONE);
        findViewById(R.id.txt_other_error).setVisibility(View.GONE);


        // The password is read from the confirm field, which isAllowed requires to equal the
        // password field.
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("emailID", ((TextView) findViewById(R.id.txt_email)).getText().toString());
        payload.put("password", ((EditText) findViewById(R.id.txt_confirm_password)).getText().toString());
        showProgress(getResources().getString(R.string.progress_login));
        new CloudRequestSender(activity, "https://utils.service.example/SignUp", payload, 7).send();
        Analytics.sendScreen("SignUp");
    }

    private String getFieldText(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    protected final boolean isAllowed() {
        Logger.d("SignUp", "SignUp Clicked");

        String password = getFieldText(R.id.txt_password);
        String email = getFieldText(R.id.txt_email);
        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        // The checks run in order and stop at the first failure, so only one error label appears;
        // the email is trimmed for the pattern, but the blank check runs on the raw text.
        if (StringUtils.isBlank(email)) {
            showFieldError(getResources().getString(R.string.lbl_signup_error_enter_email), "Email");
        } else if (!emailPattern.matcher(email.trim()).matches()) {
            showFieldError(getResources().getString(R.string.lbl_signup_error_enter_valid_email), "Email");
        } else if (StringUtils.isBlank(password)) {
            showFieldError(getResources().getString(R.string.lbl_signup_error_enter_password), "Password");
        } else if (!password.equals(getFieldText(R.id.txt_confirm_password))) {
            showFieldError(getResources().getString(R.string.lbl_signup_error_password_not_matched), "ConfirmPassword");
        } else if (password.trim().length() < 6 || password.trim().length() > 32) {
            showFieldError(getResources().getString(R.string.password_length), "ConfirmPassword");
        } else
            return true;

        return false;
    }
}
