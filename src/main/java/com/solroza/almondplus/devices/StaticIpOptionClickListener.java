/*
 * Switches the static-IP view into static mode when the static option is tapped. It only restyles
 * the views through NetworkSettingsFragment.applyIpMode, which shows the last-octet editor and its
 * buttons; nothing is sent to the Almond until the user saves through IpAddressSaveListener.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.client.ClientInfo;

final class StaticIpOptionClickListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;
    final NKTextView dynamicIpOption;
    final NKTextView staticIpOption;
    final ClientInfo currentClient;
    final LinearLayout staticIPLayout;
    final ImageView editIpAddress;
    final ImageView saveIpAddressButton;

    StaticIpOptionClickListener(NetworkSettingsFragment owner, NKTextView dynamicIpOption, NKTextView staticIpOption, ClientInfo currentClient, LinearLayout staticIPLayout, ImageView editIpAddress, ImageView saveIpAddressButton) {
        this.owner = owner;
        this.dynamicIpOption = dynamicIpOption;
        this.staticIpOption = staticIpOption;
        this.currentClient = currentClient;
        this.staticIPLayout = staticIPLayout;
        this.editIpAddress = editIpAddress;
        this.saveIpAddressButton = saveIpAddressButton;
    }

    @Override
    public void onClick(View v) {
        // Unlike the dynamic option, no confirmation, attribute change or request happens here, so
        // the client object keeps its previous mode until a save.
        owner.applyIpMode("Static IP", dynamicIpOption, staticIpOption, currentClient, staticIPLayout, editIpAddress, saveIpAddressButton);
    }
}
