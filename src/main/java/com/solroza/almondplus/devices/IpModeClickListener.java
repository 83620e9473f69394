/*
 * Records which of the three port-forwarding mode buttons was tapped in owner.ipMode and restyles
 * the buttons; nothing is sent until PortRangeSaveListener puts ipMode into the saved value.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class IpModeClickListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;
    final String mode;

    IpModeClickListener(NetworkSettingsFragment owner, String mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(owner.getActivity());
        owner.ipMode = mode;
        owner.updateIpModeButtons();
    }
}
