/*
 * Turns the sign-up reply into navigation on the main thread. Success clears the task and opens
 * the login screen with the email, an "Email Taken" reason opens the failure screen, and anything
 * else shows a retry error on the sign-up form.
 */
package com.solroza.almondplus.cloud.signUp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.util.StringUtils;

final class SignUpHandler extends Handler {

    final SignUp signUp;

    SignUpHandler(SignUp host) {
        super();
        this.signUp = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages with another code or a null payload are ignored; the payload is cast to
        // BaseMessage, so code 7 must carry one.
        if (msg.obj != null && msg.what == 7) {
            BaseMessage data = (BaseMessage) msg.obj;
            String emailId = ((TextView) signUp.findViewById(R.id.txt_email)).getText().toString().trim();
            if (data.isSuccess()) {

                Intent intent = new Intent(signUp.currentActivity, CloudLogin.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so pressing back on
                // the login screen does not return to sign-up.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("intentSignUp", emailId);
                signUp.startActivity(intent);
                SignUp.activity.finish();
            } else if (StringUtils.equalsIgnoreCaseNullSafe(data.getReason(), "Email Taken")) {
                Intent intent = new Intent(signUp.currentActivity, SignUpFailure.class);
                intent.putExtra("email", emailId);
                signUp.startActivity(intent);
                SignUp.activity.finish();
            } else {

                signUp.showFieldError(SignUp.activity.getResources().getString(R.string.lbl_signup_error_try_wrong), "ConfirmPassword");

            }
        }
    }
}
