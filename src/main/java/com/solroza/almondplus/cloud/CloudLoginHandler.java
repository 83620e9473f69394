/*
 * Handles UI-thread messages for the CloudLogin screen and picks the screen's renderUi state from
 * the cloud results they carry. The message's what value selects one of five cases: 1, 4, 11, 103
 * and 283. Most cases read the CloudLogin instance and the response object in message.obj.
 */
package com.solroza.almondplus.cloud;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.lang.ref.WeakReference;

final class CloudLoginHandler extends Handler {

    /**
     * A weak reference, so a queued message does not keep the CloudLogin instance reachable.
     */
    private final WeakReference activityRef;

    CloudLoginHandler(CloudLogin cloudLogin) {
        activityRef = new WeakReference(cloudLogin);
    }

    @Override
    public final void handleMessage(final Message message) {
        Logger.info(CloudLogin.TAG, " I AM HERE HERE HERE ");
        CloudLogin cloudLogin = (CloudLogin) activityRef.get();
        // With the activity gone, only codes 1 and 283 get through; every other message is dropped
        // here.
        if (cloudLogin == null && message.what != 1 && message.what != 283) {
            return;
        }
        switch (message.what) {

            case 1:
                CloudStatusRequest cloudStatusRequest = (CloudStatusRequest) message.obj;
                Logger.info(CloudLogin.TAG, "Login Response come " + cloudStatusRequest.getActive());
                // An active status only clears Dashboard.requestInFlight and leaves the screen
                // unchanged; an inactive one changes the screen only while the activity still
                // exists.
                if (cloudStatusRequest.getActive()) {
                    Dashboard.requestInFlight = false;
                } else if (cloudLogin != null) {
                    // Error code 3 opens ActivateAccount and passes the text of the username field
                    // as the "email" extra instead of showing an error state.
                    if (cloudStatusRequest.getErrorCode() == 3) {
                        TextView textView = (TextView) cloudLogin.findViewById(R.id.username);
                        String emailString = textView.getText().toString();
                        Intent intent = new Intent(cloudLogin, ActivateAccount.class);
                        intent.putExtra("email", emailString);
                        cloudLogin.startActivity(intent);
                    } else {
                        // A token equal to "Database error", ignoring case, selects state 41; any
                        // other failure, including a null token, selects 42.
                        if (StringUtils.equalsIgnoreCaseNullSafe(cloudStatusRequest.getToken(), "Database error")) {
                            cloudLogin.renderUi(41, null);
                        } else {
                            cloudLogin.renderUi(42, null);
                        }
                    }
                }
                break;

            case 4:
                AlmondProgressDialog.dismissProgress(cloudLogin.progressDialog);
                BaseMessage baseResponse = (BaseMessage) message.obj;

                // A null response counts as a failed logout and renders state 36.
                boolean logoutSuccess = baseResponse != null && baseResponse.isSuccess();
                if (logoutSuccess) {
                    // On success, the Dashboard instance is finished if it was opened, and the
                    // current almond, the stored user data and the cached almondList are all
                    // reset.
                    if (MainActivity.dashboardOpened) {
                        Dashboard.instance.finish();

                    }
                    CurrentAlmond.setCurrentAlmond(null, 1, false, AlmondPlusSDK.getAppContext());
                    AppUtils.clearUserData(cloudLogin.getApplicationContext());
                    try {
                        if (CloudCommandRouter.almondList != null) {
                            CloudCommandRouter.almondList.clear();
                        }
                    } catch (Exception e) {
                        Logger.debug("cloud login", "We are not able to clear almodList" + e);
                    }
                }
                cloudLogin.renderUi(
                        logoutSuccess ? 35 : 36,
                        null);
                break;

            case 11:
                BaseMessage baseMessage = (BaseMessage) message.obj;

                AlmondProgressDialog.dismissProgress(cloudLogin.progressDialog);
                // The response code is mapped by getDeviceIconResId to a string resource. That
                // text goes to renderUi with state 37 on success or 38 on failure.
                String almondModeText = cloudLogin.getResources().getString(AppUtils.getDeviceIconResId(baseMessage.getCode()));
                cloudLogin.renderUi(baseMessage.isSuccess() ? 37 : 38, almondModeText);

                break;

            case 103:
                // The reconnect runs only while the activity is not paused; otherwise the message
                // is ignored.
                if (!cloudLogin.isPaused) {
                    cloudLogin.onReconnect();
                }

                break;

            case 283:

                // Only logged; this code passes the null check above, so it also arrives when no
                // activity exists.
                Logger.info("Notification-Logout", "We got some response");
                break;
            default:
                break;
        }
    }
}
