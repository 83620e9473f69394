/*
 * On any message, drops the logoutAll extra, adds fixed flags to the same intent, then finishes
 * CloudLogin and starts it again with that intent.
 */
package com.solroza.almondplus.cloud;

import android.os.Handler;
import android.os.Message;

final class LogoutHandler extends Handler {
    final CloudLogin activity;

    LogoutHandler(CloudLogin cloudLogin) {
        activity = cloudLogin;
    }

    @Override
    public final void handleMessage(final Message paramMessage) {
        if (activity.getIntent().getStringExtra("logoutAll") != null) {
            activity.getIntent().removeExtra("logoutAll");
        }

        activity.getIntent().addFlags(335577088);
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
