/*
 * Shows a dialog with the device's subnet and IP, both taken from the "_ip" entry of the info
 * object.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.wifiTab.WifiDialogs;

import org.json.JSONObject;

final class ShowIpInfoClickListener implements View.OnClickListener {
    final DeviceSettingsFragment owner;
    final JSONObject info;

    ShowIpInfoClickListener(DeviceSettingsFragment owner, JSONObject info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        String[] gatewayParts = info.optString("_ip").split("\\.", 4);
        // The subnet is the first three parts, so "a.b.c.d" gives "a.b.c". With fewer than three
        // parts, including a missing key, which optString returns as an empty string, the whole
        // "_ip" value is shown instead.
        String subnet = gatewayParts.length < 3 ? info.optString("_ip") : gatewayParts[0] + "." + gatewayParts[1] + "." + gatewayParts[2];
        WifiDialogs.showWifiDialog("", owner.getActivity(), String.format(owner.getResources().getString(R.string.ip_info), subnet, info.optString("_ip")));
    }
}
