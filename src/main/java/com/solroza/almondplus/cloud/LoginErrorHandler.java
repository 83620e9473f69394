/*
 * Whatever message arrives, puts CloudLogin into render state 40 and shows the incorrect-user
 * error toast on its current activity.
 */
package com.solroza.almondplus.cloud;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class LoginErrorHandler extends Handler {
    final CloudLogin activity;

    LoginErrorHandler(CloudLogin cloudLogin) {
        activity = cloudLogin;
    }

    @Override
    public final void handleMessage(final Message message) {
        activity.renderUi(40, null);
        AppUtils.showToast(activity.getResources().
                getString(R.string.ERROR_COMMON_UNABLE_TO_PROCESS_INCORRECT_USER), activity.currentActivity);
    }
}
