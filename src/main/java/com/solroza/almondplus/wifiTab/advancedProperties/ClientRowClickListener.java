/*
 * Handles a tap on one client row built by ClientsFragment. It checks the session first, then
 * applies the static IP rule for the page. Only then does it open NetworkSettingsFragment for the
 * row's device inside the parent ContainerFragment.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devices.NetworkSettingsFragment;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.WifiDialogs;

final class ClientRowClickListener implements View.OnClickListener {


    final ClientsFragment fragment;
    final boolean staticIp;
    final int deviceId;

    ClientRowClickListener(ClientsFragment clientsFragment, boolean doesStaticIpExist, int dId) {
        this.fragment = clientsFragment;
        staticIp = doesStaticIpExist;
        deviceId = dId;
    }

    @Override
    public final void onClick(View v) {
        // Editing is allowed only when CurrentAlmond.sessionId equals "router" or "wwan", ignoring
        // case. Any other value, null included, only shows a toast with the page type filled into
        // the message.
        if (!(StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "router")) && !(StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "wwan"))) {

            AppUtils.showToast(String.format(fragment.getResources().getString(R.string.msg_share_wifi), fragment.pageType), fragment.context);

        }
        else {
            // On the Port Forwarding page, a client without a static IP gets a dialog instead of
            // the settings screen. The Static IP page never reaches this block.
            if (StringUtils.equalsIgnoreCaseNullSafe(fragment.pageType, "Port Forwarding") && !staticIp) {

                WifiDialogs.showWifiDialog("", fragment.getActivity(), fragment.getResources().getString(R.string.msg_set_up_staic_ip));

            }
            else {

                NetworkSettingsFragment networkSetting = new NetworkSettingsFragment();
                Bundle bundle = new Bundle();
                // The arguments carry the page type and the device id under the keys "pageType"
                // and "DeviceID", which NetworkSettingsFragment receives.
                bundle.putSerializable("pageType", fragment.pageType);
                bundle.putSerializable("DeviceID", deviceId);
                networkSetting.setArguments(bundle);
                // The cast assumes the clients fragment sits inside a ContainerFragment. The new
                // screen is handed to its switchFragment with true as the second argument.
                ContainerFragment containerFragment = (ContainerFragment) fragment.getParentFragment();
                containerFragment.switchFragment(networkSetting, true);
            }
        }
    }
}
