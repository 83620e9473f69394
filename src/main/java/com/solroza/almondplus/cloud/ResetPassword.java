/*
 * Password reset screen. The email extra prefills the input field, isAllowed checks it against the
 * same email pattern as the login screen, and onReconnect starts a ResetPasswordTask with the
 * trimmed email. Cloud results passed to notify are posted to the handler as Messages carrying the
 * given what code.
 */
package com.solroza.almondplus.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ResetPassword extends BaseActivity {

    /**
     * Results with codes 103 and 15 are the ones this screen declares.
     */
    private static final int[] supportedCodes = new int[]{103, 15};

    @Override
    public final int[] getCodes() {
        return supportedCodes;
    }

    protected Handler handler = new ResetPasswordHandler(this);

    /**
     * Returns the email input's text, trimmed, or null when the field has no text; isAllowed calls
     * it for validation.
     */
    public final String showDisconnectAlert() {

        TextView inputStatus = (TextView) findViewById(R.id.inputStatus);

        CharSequence charSequence = inputStatus.getText();

        String uiText = charSequence != null ? charSequence.toString().trim() : null;
        return uiText;
    }

    TextView statusView;
    Context context;

    public final TextView getStatusView() {
        // Looks up the touchTV view on the first call and caches it for later calls.
        if (statusView == null) {
            statusView = (TextView) findViewById(R.id.touchTV);
        }

        return statusView;
    }

    public void onBack(View view) {
        super.onBackPressed();
    }

    @Override
    public final void notify(int what, CloudRequest obj) {
        Message msg = new Message();
        msg.obj = obj;

        msg.what = what;

        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityresetpassword);
        getActionBar().hide();

        context = this;

        bindEditorAction(R.id.inputStatus);

        String recievedUsername = getIntent().getStringExtra("email");
        TextView userNameTV = (TextView) findViewById(R.id.inputStatus);
        // Prefills the input from the "email" extra that the login screen passes from its username
        // field.
        userNameTV.setText(recievedUsername);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("ResetPassword", "Reset Password - On pause.");

    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ResetPassword", "Reset Password - On resume.");

    }

    @Override
    protected final void onReconnect() {
        TextView emailNotPresentTV = (TextView) findViewById(R.id.enterYourEmailTVId);
        // A previous validation error is hidden before the request starts.
        emailNotPresentTV.setVisibility(View.GONE);

        Map<String, String> dataMap = new HashMap<>();
        TextView enteredEmailEditText = (TextView) findViewById(R.id.inputStatus);
        String emailText = enteredEmailEditText.getText().toString();
        String trimEmail = emailText.trim();
        dataMap.put("emailID", trimEmail);

        showProgress(getResources().getString(R.string.password_reset_progress));

        ResetPasswordTask resetPasswordTask = new ResetPasswordTask(((TextView) findViewById(R.id.inputStatus)).getText().toString().trim());
        resetPasswordTask.execute();


        // Records the "SignUp" screen name in analytics.
        Analytics.sendScreen("SignUp");
    }

    @Override
    protected final boolean isAllowed() {
        final Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        TextView usernameErrorMessagePageTV = (TextView) findViewById(R.id.enterYourEmailTVId);
        boolean dataEntered;

        // Blank text shows the empty-username message, and text failing the pattern shows the
        // invalid-username message; either case makes the label visible and returns false.
        if (StringUtils.isBlank(showDisconnectAlert())) {
            usernameErrorMessagePageTV.setText(getResources().getString(R.string.usernameempty));
            usernameErrorMessagePageTV.setVisibility(View.VISIBLE);
            dataEntered = false;
        } else if (!emailPattern.matcher(showDisconnectAlert().trim()).matches()) {
            usernameErrorMessagePageTV.setText(getResources().getString(R.string.invalidusername));
            usernameErrorMessagePageTV.setVisibility(View.VISIBLE);
            dataEntered = false;
        } else {
            dataEntered = true;
        }
        return dataEntered;
    }
}
