/*
 * Shows an information dialog about static IPs, filled with the selected Almond's "_ip" address
 * and its first three octets.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.wifiTab.WifiDialogs;

import org.json.JSONObject;

final class IpInfoClickListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;
    final JSONObject almond;

    IpInfoClickListener(NetworkSettingsFragment owner, JSONObject almond) {
        this.owner = owner;
        this.almond = almond;
    }

    @Override
    public void onClick(View v) {
        String ipAddressArray[] = almond.optString("_ip").split("\\.", 4);
        String subnetIpAddressWithoutLastTriad = ipAddressArray.length < 3 ? almond.optString("_ip") : ipAddressArray[0] + "." + ipAddressArray[1] + "." + ipAddressArray[2];

        WifiDialogs.showWifiDialog("", owner.getActivity(), String.format(owner.getResources().getString(R.string.network_setings_static_ip_info), subnetIpAddressWithoutLastTriad, almond.optString("_ip")));
    }
}
