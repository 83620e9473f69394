/*
 * Handles the reset screen's messages: a what-15 message carrying a BaseMessage dismisses the
 * progress dialog and writes a success text in green or the server's reason in red into the status
 * view. Every other message is passed to the screen's handleStatusMessage.
 */
package com.solroza.almondplus.cloud;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.BaseMessage;

/**
 * Shows the reply to a password reset (15) on the reset screen; other messages go to the screen's
 * connection status handling.
 */
final class ResetPasswordHandler extends Handler {
    final ResetPassword activity;

    ResetPasswordHandler(ResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Both checks are needed: a 15 without a BaseMessage goes to status handling instead of
        // failing the cast.
        if (msg.what == 15 && msg.obj instanceof BaseMessage) {
            BaseMessage response = (BaseMessage) msg.obj;
            AlmondProgressDialog.dismissProgress(activity.progressDialog);
            TextView status = activity.getStatusView();
            if (response.isSuccess()) {
                status.setText(activity.getResources().getString(R.string.email_sent_successfully));
                status.setTextColor(activity.getResources().getColor(R.color.green_state));
            } else {
                // The reason is shown as sent; a null reason leaves the status view empty.
                status.setText(response.getReason());
                status.setTextColor(Color.RED);
            }
        } else {
            activity.handleStatusMessage(msg);
        }
    }
}
