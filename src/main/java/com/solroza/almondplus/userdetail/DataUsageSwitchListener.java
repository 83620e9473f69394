/*
 * Handles a tap on the data usage switch. Outside user view with a real device map key, the tap is
 * undone and a toast is shown. Otherwise, when canEditSettings holds, the switch is turned off
 * with a message. When it does not hold and the tapped state differs from isDataUsageEnabled, the
 * switch is reset and the change is sent. In user view it goes to every client of the user through
 * setUserProperty. In client view it goes to a new ClientInfo built from selectedDevice.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;
import android.widget.Switch;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.DeviceTextHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class DataUsageSwitchListener implements View.OnClickListener {
    final NetworkAdapter fragment;
    final Switch dataUsageSwitch;

    DataUsageSwitchListener(NetworkAdapter fragment, Switch dataUsageSwitch) {
        this.fragment = fragment;
        this.dataUsageSwitch = dataUsageSwitch;
    }

    @Override
    public final void onClick(View v) {
        // Holds only outside user view for a key that is not blank, None or orphanClients; the
        // switch is flipped back so the tap changes nothing.
        if (!fragment.isUserView && !StringUtils.isBlank(fragment.deviceMapKey) && !StringUtils.equalsIgnoreCaseNullSafe(fragment.deviceMapKey, "None")
                && !StringUtils.equalsIgnoreCaseNullSafe(fragment.deviceMapKey, "orphanClients") && !StringUtils.equalsIgnoreCaseNullSafe(fragment.deviceMapKey, "None")) {
            boolean checking = dataUsageSwitch.isChecked();
            checking = checking ? false : true;
            dataUsageSwitch.setChecked(checking);
            AppUtils.showToast(fragment.resources.getString(R.string.plansInternetUpdate), fragment.context);
        } else {
            boolean checkNow = fragment.isDataUsageEnabled();
            // canEditSettings is true for connection type 1 or without an IoT plan; then no
            // request is sent, and the message depends on the connection type.
            if (UserUtil.canEditSettings()) {
                dataUsageSwitch.setChecked(false);
                int messageID = ConnectionManager.connectionType == 1
                        ? R.string.notAvailableError : R.string.plansMsg5;
                String message = fragment.resources.getString(messageID);
                DeviceTextHelper.showInfoDialog(message, fragment.activity);
            } else {
                boolean checking = dataUsageSwitch.isChecked();
                // checking is the state the tap left on the switch and checkNow the adapter's
                // current value; equal values mean nothing to change, so nothing is sent.
                if (checking != checkNow) {
                    dataUsageSwitch.setChecked(checkNow);
                    if (fragment.isUserView) {
                        fragment.renderPage();
                        if (checking) {
                            // resetUsagePopup is raised only when turning usage on, and is cleared
                            // again below if no client took the change.
                            fragment.resetUsagePopup = true;
                        }
                        // The value sent comes from stateMap as read after renderPage, not
                        // from checking.
                        int result = UserUtil.setUserProperty("DataUsage", fragment.deviceMapKey,
                                ((Integer) fragment.stateMap.get("DataUsage")), false);
                        // setUserProperty returns how many clients accepted and were sent a
                        // command; 0 means none, so progress is dismissed and an error shown.
                        if (result == 0) {
                            fragment.resetUsagePopup = false;
                            AlmondProgressDialog.dismissProgress(fragment.loadingDialog);
                            DeviceTextHelper.showInfoDialog(fragment.resources.getString(R.string.settingNotApplied), fragment.activity);
                        }
                    } else {
                        // The change is made on a new ClientInfo built from selectedDevice, and
                        // that object is what the ClientCommand sends.
                        ClientInfo currentDevice = new ClientInfo(fragment.selectedDevice);
                        if (UserUtil.applyClientProperty(currentDevice, "DataUsage", checking ? 1 : 0, false)) {
                            if (checking) {
                                fragment.resetUsagePopup = true;
                            }
                            fragment.renderPage();
                            new SendRequestTask().execute(new CloudRequest[]{new ClientCommand(currentDevice, false)});
                        } else {
                            // applyClientProperty refuses DataUsage for a blocked client or a
                            // session type that forbids it; the message tells these apart only by
                            // block.
                            if (currentDevice.block == 1) {
                                DeviceTextHelper.showInfoDialog(fragment.resources.getString(R.string.tsBlock), fragment.activity);
                            } else {
                                DeviceTextHelper.showInfoDialog(fragment.resources.getString(R.string.tsNotBlock), fragment.activity);
                            }
                        }
                    }
                }
            }
        }
    }
}
