/*
 * Handles a tap on the web history switch. Outside user view with a real device map key, the tap
 * is undone and a toast is shown. When canEditSettings holds, the switch is turned off with a
 * message. Otherwise, when the tapped state differs from isWebHistoryEnabled, the switch is reset,
 * the page rerendered and the change sent. In user view the value from stateMap goes to every user
 * client through setUserProperty. In client view a new ClientInfo built from selectedDevice is
 * changed and sent as one ClientCommand.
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

final class WebHistorySwitchListener implements View.OnClickListener {
    final NetworkAdapter fragment;
    final Switch webHistorySwitch;

    WebHistorySwitchListener(NetworkAdapter fragment, Switch webHistorySwitch) {
        this.fragment = fragment;
        this.webHistorySwitch = webHistorySwitch;
    }

    @Override
    public final void onClick(View v) {
        // Holds only outside user view for a key that is not blank, None or orphanClients; the
        // switch is flipped back so the tap changes nothing.
        if (!fragment.isUserView && !StringUtils.isBlank(fragment.deviceMapKey) && !StringUtils.equalsIgnoreCaseNullSafe(fragment.deviceMapKey, "None")
                && !StringUtils.equalsIgnoreCaseNullSafe(fragment.deviceMapKey, "orphanClients") && !StringUtils.equalsIgnoreCaseNullSafe(fragment.deviceMapKey, "None")) {
            boolean checking = webHistorySwitch.isChecked();
            checking = checking ? false : true;
            webHistorySwitch.setChecked(checking);
            AppUtils.showToast(fragment.resources.getString(R.string.iotChecking), fragment.context);
        } else {
            boolean checkNow = fragment.isWebHistoryEnabled();
            // Connection type 1 shows notAvailableError, and any other case shows plansMsg5; no
            // request is sent.
            if (UserUtil.canEditSettings()) {
                webHistorySwitch.setChecked(false);
                int messageID = ConnectionManager.connectionType == 1
                        ? R.string.notAvailableError : R.string.plansMsg5;
                String message = fragment.resources.getString(messageID);
                DeviceTextHelper.showInfoDialog(message, fragment.activity);
            } else {
                boolean checking = webHistorySwitch.isChecked();
                if (checking != checkNow) {
                    // renderPage runs before stateMap is read below, so the value sent is whatever
                    // stateMap holds after it.
                    webHistorySwitch.setChecked(checkNow);
                    fragment.renderPage();
                    if (fragment.isUserView) {
                        int result = UserUtil.setUserProperty("WebHistory", fragment.deviceMapKey, ((Integer) fragment.stateMap.get("WebHistory")), false);
                        // Anything short of every user client taking the change counts as failure.
                        // For example, 3 clients with 2 accepted shows settingNotApplied. The
                        // client list is rebuilt here for the comparison.
                        if (result == 0 || result != UserUtil.getUserClients(fragment.deviceMapKey).size()) {
                            AlmondProgressDialog.dismissProgress(fragment.loadingDialog);
                            DeviceTextHelper.showInfoDialog(fragment.resources.getString(R.string.settingNotApplied), fragment.activity);
                        }
                    } else {
                        ClientInfo currentDevice = new ClientInfo(fragment.selectedDevice);
                        // mode is false, so a client with blockEnabled gets dnsEnable changed
                        // rather than smEnable.
                        if (UserUtil.applyClientProperty(currentDevice, "WebHistory", checking ? 1 : 0, false)) {
                            new SendRequestTask().execute(new CloudRequest[]{new ClientCommand(currentDevice, false)});
                        } else {
                            // On refusal the progress dialog is dismissed, and the message depends
                            // only on whether the client is blocked.
                            AlmondProgressDialog.dismissProgress(fragment.loadingDialog);
                            if (currentDevice.block == 1) {
                                DeviceTextHelper.showInfoDialog(fragment.resources.getString(R.string.tsiotBlock), fragment.activity);
                            } else {
                                DeviceTextHelper.showInfoDialog(fragment.resources.getString(R.string.tsiotNotBlock), fragment.activity);
                            }
                        }
                    }
                }
            }
        }
    }
}
