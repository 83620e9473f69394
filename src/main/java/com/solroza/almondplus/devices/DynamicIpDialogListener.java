/*
 * Handles the OK button of the confirmation dialog that DynamicIpOptionClickListener shows before
 * switching a client with port forwarding to dynamic IP. It closes the dialog, restyles the
 * static-IP view to dynamic mode through NetworkSettingsFragment.applyIpMode, sets attribute -53
 * on the client to "false" and sends a ClientCommand for that client, whose result comes back
 * through NetworkSettingsFragment.notify.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;

final class DynamicIpDialogListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;
    final ActionDialog dialog;
    final NKTextView dynamicIpOption;
    final NKTextView staticIpOption;
    final ClientInfo currentClient;
    final LinearLayout staticIPLayout;
    final ImageView editIpAddress;
    final ImageView saveIpAddressButton;

    DynamicIpDialogListener(NetworkSettingsFragment owner, ActionDialog dialog, NKTextView dynamicIpOption, NKTextView staticIpOption, ClientInfo currentClient, LinearLayout staticIPLayout, ImageView editIpAddress, ImageView saveIpAddressButton) {
        this.owner = owner;
        this.dialog = dialog;
        this.dynamicIpOption = dynamicIpOption;
        this.staticIpOption = staticIpOption;
        this.currentClient = currentClient;
        this.staticIPLayout = staticIPLayout;
        this.editIpAddress = editIpAddress;
        this.saveIpAddressButton = saveIpAddressButton;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.applyIpMode("dynamic IP", dynamicIpOption, staticIpOption, currentClient, staticIPLayout, editIpAddress, saveIpAddressButton);

        AppUtils.hideKeyboard(owner.getActivity());
        // The value is applied to the client before the ClientCommand is built from that same
        // client, the same order used in the direct path of DynamicIpOptionClickListener.
        DeviceDisplayHelper.applyAttributeValue(currentClient, -53, String.valueOf(false), false, null);

        CloudRequest staticIpSetRequest = new ClientCommand(currentClient, false);
        // The progress dialog stays up until NetworkSettingsFragment.notify dismisses it when a
        // command-300011 result arrives.
        AlmondPlusActivity.showProgressDialog(owner.getString(R.string.dialog_dev_control_savingMessage), null, 0);
        new SendRequestTask().execute(staticIpSetRequest);
    }
}
