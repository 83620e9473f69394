/*
 * Validates a typed last IP octet and saves it as the client's fixed address. The new address
 * reuses the first three parts of the entry's last known IP. It is rejected if it is out of range,
 * already taken by another client, or equal to the "_ip" value in info.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONObject;

final class IpAddressSaveClickListener implements View.OnClickListener {
    final DeviceSettingsFragment owner;
    final NKEditText ipInput;
    final ClientInfo entry;
    final JSONObject info;
    final ElementRow device;
    final View anchor;

    IpAddressSaveClickListener(DeviceSettingsFragment owner, NKEditText ipInput, ClientInfo entry, JSONObject info, ElementRow device, View anchor) {
        this.owner = owner;
        this.ipInput = ipInput;
        this.entry = entry;
        this.info = info;
        this.device = device;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        int octet = ParseUtils.toInt(ipInput.getText().toString());
        // Only octets 1 to 254 pass; any other parsed value shows the invalid-IP toast.
        if (octet > 0 && octet < 255) {
            // lastKnownIp must have at least three dot-separated parts, or the indexing below
            // throws. For example, "a.b.c.d" with the octet 45 gives the candidate "a.b.c.45".
            String[] gatewayParts = entry.lastKnownIp.split("\\.", 4);
            String found = DeviceSettingsFragment.findRelatedValue(gatewayParts[0] + "." + gatewayParts[1] + "." + gatewayParts[2] + "." + ipInput.getText().toString(), entry.lastKnownIp);
            // Saving needs both checks to pass. The lookup must find no other holder of the
            // candidate, and the candidate must differ, ignoring case, from info's "_ip".
            if (StringUtils.isBlank(found)
                    && !StringUtils.equalsIgnoreCaseNullSafe(info.optString("_ip"), gatewayParts[0] + "." + gatewayParts[1] + "." + gatewayParts[2] + "." + ipInput.getText().toString())) {
                // The entry is updated in place before the request is sent, and "true" is then
                // sent as the row's value.
                entry.lastKnownIp = gatewayParts[0] + "." + gatewayParts[1] + "." + gatewayParts[2] + "." + ipInput.getText().toString();
                AppUtils.hideKeyboard(owner.getActivity());
                owner.sendValueRequest(device, "true", null, anchor, true);
            } else {
                // The found value is formatted into the message, so a clash with info's "_ip"
                // alone shows the message with a blank or empty holder.
                AppUtils.showToast(String.format(owner.getResources().getString(R.string.same_ip_exists), found), owner.context);
            }
        } else {
            AppUtils.showToast(owner.getResources().getString(R.string.device_invalid_ip_errormsg), owner.context);
        }
    }
}
