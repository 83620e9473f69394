package com.solroza.almondplus.cloud;

import android.os.Handler;
import android.os.Message;

/**
 * Opens the login screen afresh, as LogoutHandler does, once the log-out-of-all-devices page is
 * left.
 */
final class LoginPageHandler extends Handler {
    final CloudLogin activity;

    LoginPageHandler(CloudLogin cloudLogin) {
        activity = cloudLogin;
    }

    @Override
    public final void handleMessage(final Message paramMessage) {
        activity.getIntent().removeExtra("logoutAll");
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
