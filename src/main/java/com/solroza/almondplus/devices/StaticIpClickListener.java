/*
 * Switches the IP display for a client to static. It rebinds the IP and gateway views, the layout
 * and both mode icons through the settings fragment.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.client.ClientInfo;

final class StaticIpClickListener implements View.OnClickListener {

    final DeviceSettingsFragment owner;
    final NKTextView ipText;
    final NKTextView gatewayText;
    final ClientInfo entry;
    final LinearLayout layout;
    final ImageView staticIcon;
    final ImageView dynamicIcon;

    StaticIpClickListener(DeviceSettingsFragment owner, NKTextView ipText, NKTextView gatewayText, ClientInfo entry, LinearLayout layout, ImageView staticIcon, ImageView dynamicIcon) {
        this.owner = owner;
        this.ipText = ipText;
        this.gatewayText = gatewayText;
        this.entry = entry;
        this.layout = layout;
        this.staticIcon = staticIcon;
        this.dynamicIcon = dynamicIcon;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the dynamic-IP listeners, this only rebinds the views with the "Static IP" label
        // and sends no value request. Any save therefore depends on a later action.
        owner.bindIpAddress("Static IP", ipText, gatewayText, entry, layout, staticIcon, dynamicIcon);
    }
}
