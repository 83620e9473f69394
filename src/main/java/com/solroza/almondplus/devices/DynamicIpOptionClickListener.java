/*
 * Handles a tap on the dynamic IP option of the static-IP page. When the client has no port
 * forwarding it switches at once: it restyles the view to dynamic mode, sets attribute -53 to
 * "false" and sends a ClientCommand. When the client does have port forwarding it only shows a
 * confirmation dialog, whose OK button runs the same steps through DynamicIpDialogListener, and
 * only under the firmware and connection conditions checked below; otherwise the tap does nothing.
 */
package com.solroza.almondplus.devices;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class DynamicIpOptionClickListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;
    final ClientInfo currentClient;
    final NKTextView dynamicIpOption;
    final NKTextView staticIpOption;
    final LinearLayout staticIPLayout;
    final ImageView editIpAddress;
    final ImageView saveIpAddressButton;

    DynamicIpOptionClickListener(NetworkSettingsFragment owner, ClientInfo currentClient, NKTextView dynamicIpOption, NKTextView staticIpOption, LinearLayout staticIPLayout, ImageView editIpAddress, ImageView saveIpAddressButton) {
        this.owner = owner;
        this.currentClient = currentClient;
        this.dynamicIpOption = dynamicIpOption;
        this.staticIpOption = staticIpOption;
        this.staticIPLayout = staticIPLayout;
        this.editIpAddress = editIpAddress;
        this.saveIpAddressButton = saveIpAddressButton;
    }

    @Override
    public void onClick(View v) {
        // A non-blank portForward means the client currently has a port range assigned, which is
        // why this branch asks for confirmation instead of switching directly.
        if (!StringUtils.isBlank(currentClient.portForward)) {
            NameCountParser nc = new NameCountParser(CurrentAlmond.firmwareVersion);
            // The version to compare against is looked up by the pair ("portForwarding", name part
            // of the current firmware version as parsed by NameCountParser).
            String firmwareVersion = (String) AppUtils.firmwareVersions.get(new Pair<String, String>("portForwarding", nc.name));
            // The dialog is skipped when ConnectionManager.connectionType is 1 or the device is an
            // AP2 device; in those cases, as when the firmware is not older, the tap leaves the
            // mode unchanged.
            if (!(ConnectionManager.connectionType == 1) && !(UserUtil.isAp2Device())) {
                if (Dashboard.isOlderVersion(CurrentAlmond.firmwareVersion, firmwareVersion)) {
                    final ActionDialog dialog = new ActionDialog(owner.getActivity());
                    dialog.setMessage(owner.getResources().getString(R.string.network_settings_static_ip_alert_title));
                    dialog.setHtmlMessage(owner.getString(R.string.network_settings_static_ip_alert_body));
                    dialog.setActionButton(owner.getResources().getString(R.string.label_button_ok), false, new DynamicIpDialogListener(owner, dialog, dynamicIpOption, staticIpOption, currentClient, staticIPLayout, editIpAddress, saveIpAddressButton));
                    dialog.setOptionButton(owner.getResources().getString(R.string.common_button_text_cancel), false, null);
                    dialog.show();
                }
            }
        } else {
            // Direct path for clients without port forwarding; these steps mirror
            // DynamicIpDialogListener.onClick, so a change to one usually belongs in the other
            // too.
            owner.applyIpMode("dynamic IP", dynamicIpOption, staticIpOption, currentClient, staticIPLayout, editIpAddress, saveIpAddressButton);

            AppUtils.hideKeyboard(owner.getActivity());
            DeviceDisplayHelper.applyAttributeValue(currentClient, -53, String.valueOf(false), false, null);

            CloudRequest staticIpSetRequest = new ClientCommand(currentClient, false);
            AlmondPlusActivity.showProgressDialog(owner.getString(R.string.dialog_dev_control_savingMessage), null, 0);
            new SendRequestTask().execute(staticIpSetRequest);
        }
    }
}
