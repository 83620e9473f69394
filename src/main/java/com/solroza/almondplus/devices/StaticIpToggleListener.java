/*
 * Handles taps on the port-forwarding switch. With no range stored on the client it only shows or
 * hides the layout for adding one; with a range stored it clears forwarding by setting attribute
 * -54 to an empty string and sending a ClientCommand, whose result NetworkSettingsFragment.notify
 * handles.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class StaticIpToggleListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;
    final ClientInfo client;
    final LinearLayout container;

    StaticIpToggleListener(NetworkSettingsFragment owner, ClientInfo client, LinearLayout container) {
        this.owner = owner;
        this.client = client;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        // An empty portForward means there is nothing to clear yet, so the tap is purely local and
        // no request is sent.
        if (StringUtils.equalsIgnoreCaseNullSafe(client.portForward, "")) {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            AppUtils.hideKeyboard(owner.getActivity());
            DeviceDisplayHelper.applyAttributeValue(client, -54, "", false, null);
            // The progress dialog is shown before the request starts and is closed in notify.
            AlmondPlusActivity.showProgressDialog(owner.getString(R.string.dialog_dev_control_savingMessage), null, 0);
            CloudRequest portForwardSetRequest = new ClientCommand(client, false);
            new SendRequestTask().execute(portForwardSetRequest);
        }
    }
}
