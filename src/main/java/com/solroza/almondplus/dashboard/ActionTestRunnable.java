/*
 * Runs a cloud action result for SetLocation. It first closes the progress dialog, then picks a
 * message from the request state and the response. A successful request shows a toast only for two
 * matching mode and action pairs. A failed one shows either the offline Wi-Fi dialog or a generic
 * failure toast.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.WifiDialogs;

final class ActionTestRunnable implements Runnable {
    final SetLocation location;
    final CloudRequest state;
    final AlmondPropertiesResponse message;

    ActionTestRunnable(SetLocation location, CloudRequest state, AlmondPropertiesResponse message) {
        this.location = location;
        this.state = state;
        this.message = message;
    }

    @Override
    public final void run() {
        // The dialog is dismissed before any branch runs, so no outcome leaves it open.
        AlmondProgressDialog.dismissProgress(location.progressDialog);
        if (state.hasResponse) {
            Logger.d("actionTest", "action : " + message.action);
            // Both names are compared case-insensitively and null-safely. A successful response
            // that matches neither pair shows nothing.
            if ((StringUtils.equalsIgnoreCaseNullSafe(location.modeName, "ArmedLocations")) &&
                    (StringUtils.equalsIgnoreCaseNullSafe(message.action, "ArmedLocations"))) {
                AppUtils.showToast(location.getResources().getString(R.string.alert_navigate_management), location.context);
            } else if ((StringUtils.equalsIgnoreCaseNullSafe(location.modeName, "Mode")) &&
                    (StringUtils.equalsIgnoreCaseNullSafe(message.action, "ModeSetBy"))) {
                AppUtils.showToast(location.getResources().getString(R.string.action_mode_success), location.context);
            }
        } else {
            // Only this exact reason text opens the Wi-Fi dialog with the command name; any other
            // failure reason gives the failure toast.
            if (message.reason.equals("Slave in offline")) {
                WifiDialogs.showWifiDialog(message.commandName, SetLocation.instance, location.getResources().getString(R.string.wifi_specific_offline_popup));
            } else {
                AppUtils.showToast(location.getResources().getString(R.string.action_failure), location.context);
            }
        }
    }
}
