/*
 * Handles the on/off switch of a Wi-Fi row by sending a draft WifiNetwork that holds only the band
 * and the new state. A guest band on a router whose known firmware is not AP2 goes to
 * ConfirmDialogRunnable2 after the switch is flipped back. AP2 guest bands, guest bands without
 * firmware info and all other bands go straight to the owner's setWirelessEnabled.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.widget.CompoundButton;

import com.solroza.almondplus.R;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.WifiNetwork;

final class SecurityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final WifiListView owner;
    final WifiNetwork settings;
    final WifiRowHolder holder;

    SecurityToggleListener(WifiListView parent, WifiNetwork wifiData, WifiRowHolder holder) {
        this.owner = parent;
        this.settings = wifiData;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean enable) {
        final WifiListView parent = this.owner;
        final WifiNetwork wifiData = this.settings;
        final WifiRowHolder rowHolder = this.holder;

        // Only act when the state actually changes
        if (wifiData.enabled != enable) {

            // Guest bands ask for confirmation unless the firmware is AP2
            final WifiNetwork settings = new WifiNetwork(new RouterInfo());
            settings.band = wifiData.band;

            // A guest band with no currentInfo or no firmware version takes the else branch and is
            // sent without asking.
            if (settings.band.contains("Guest") && (parent.currentInfo != null && parent.currentInfo.firmwareVersion != null)) {
                NameCountParser parser = new NameCountParser(parent.currentInfo.firmwareVersion);
                if (parser.name.equals("AP2")) {
                    settings.enabled = enable;
                    parent.setWirelessEnabled(settings, parent.resources.getString(R.string.dialog_wireless_update));

                } else {

                    //Toggle back the button to its original position
                    rowHolder.securitySwitch.setChecked(!enable);


                    ((Activity) parent.context).runOnUiThread(new ConfirmDialogRunnable2(parent, settings, enable));
                }

            } else {
                // Update Wifi status for rest all bands and personal AP
                settings.enabled = enable;
                parent.setWirelessEnabled(settings, parent.resources.getString(R.string.dialog_wireless_update));
            }
        }
    }
}
