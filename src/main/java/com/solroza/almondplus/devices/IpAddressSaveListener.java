/*
 * Saves a new static IP for a client from the last octet the user typed. The typed value must
 * parse to 1 through 254; it is joined to the first three octets of the client's current
 * lastKnownIp, checked against other clients and the selected Almond's own address, and on success
 * written back to the client with attribute -53 set to "true" before a ClientCommand is sent.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONObject;

final class IpAddressSaveListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;
    final NKEditText ipAddressEditText;
    final ClientInfo currentClient;
    final JSONObject almond;

    IpAddressSaveListener(NetworkSettingsFragment owner, NKEditText ipAddressEditText, ClientInfo currentClient, JSONObject almond) {
        this.owner = owner;
        this.ipAddressEditText = ipAddressEditText;
        this.currentClient = currentClient;
        this.almond = almond;
    }

    @Override
    public void onClick(View v) {
        String ipAddressText = ipAddressEditText.getText().toString();
        int ipAddress = ParseUtils.toInt(ipAddressText);

        // Bounds are exclusive, so "0" and "255" get the invalid-IP toast while "1" and "254"
        // pass.
        if (ipAddress > 0 && ipAddress < 255) {
            String ipAddressArray[] = currentClient.lastKnownIp.split("\\.", 4);

            String foundRelatedVal = DeviceSettingsFragment.findRelatedValue(ipAddressArray[0] + "." + ipAddressArray[1] + "." + ipAddressArray[2] + "." + ipAddressEditText.getText().toString(), currentClient.lastKnownIp);
            // The candidate is also refused when it equals, ignoring case, the "_ip" value of the
            // selected Almond.
            if (!StringUtils.isBlank(foundRelatedVal) || StringUtils.equalsIgnoreCaseNullSafe(almond.optString("_ip"), (ipAddressArray[0] + "." + ipAddressArray[1] + "." + ipAddressArray[2] + "." + ipAddressEditText.getText().toString()))) {

                String toastMsg = String.format(owner.getResources().getString(R.string.device_setting_ip_taken_msg), foundRelatedVal);
                AppUtils.showToast(toastMsg, owner.context);
            } else {
                // The client's lastKnownIp is updated in place before the attribute is applied and
                // the ClientCommand is built from that client.
                currentClient.lastKnownIp = ipAddressArray[0] + "." + ipAddressArray[1] + "." + ipAddressArray[2] + "." + ipAddressEditText.getText().toString();

                AppUtils.hideKeyboard(owner.getActivity());
                AppUtils.hideKeyboard(owner.getActivity());

                DeviceDisplayHelper.applyAttributeValue(currentClient, -53, String.valueOf(true), false, null);

                CloudRequest staticIPSetRequest = new ClientCommand(currentClient, false);
                AlmondPlusActivity.showProgressDialog(owner.getString(R.string.dialog_dev_control_savingMessage), null, 0);
                new SendRequestTask().execute(staticIPSetRequest);
            }
        } else {
            String toastMsg = owner.getResources().getString(R.string.device_setting_invalid_ip_msg);
            AppUtils.showToast(toastMsg, owner.context);
        }
    }
}
