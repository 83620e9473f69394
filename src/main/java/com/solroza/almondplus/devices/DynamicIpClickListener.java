/*
 * Switches a client to a dynamic IP. If the entry has a non-blank portForward, the switch is not
 * made directly; confirmStaticIp handles it instead. Otherwise the IP views are rebound with the
 * dynamic label and "false" is sent as the new value.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.util.StringUtils;

final class DynamicIpClickListener implements View.OnClickListener {
    final DeviceSettingsFragment owner;
    final ClientInfo entry;
    final NKTextView ipText;
    final NKTextView gatewayText;
    final LinearLayout layout;
    final ImageView staticIcon;
    final ImageView dynamicIcon;
    final ElementRow device;
    final View anchor;

    DynamicIpClickListener(DeviceSettingsFragment owner, ClientInfo entry, NKTextView ipText, NKTextView gatewayText, LinearLayout layout, ImageView staticIcon, ImageView dynamicIcon, ElementRow device, View anchor) {
        this.owner = owner;
        this.entry = entry;
        this.ipText = ipText;
        this.gatewayText = gatewayText;
        this.layout = layout;
        this.staticIcon = staticIcon;
        this.dynamicIcon = dynamicIcon;
        this.device = device;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        // Blank here covers both an empty and a null-or-whitespace portForward, as decided by
        // StringUtils.isBlank.
        if (!StringUtils.isBlank(entry.portForward)) {
            DeviceSettingsFragment.confirmStaticIp(owner, ipText, gatewayText, entry, layout, staticIcon, dynamicIcon, device, anchor);
        } else {
            // The views are rebound before the request is sent, so the screen shows dynamic IP
            // without waiting for the reply.
            owner.bindIpAddress("dynamic IP", ipText, gatewayText, entry, layout, staticIcon, dynamicIcon);
            owner.sendValueRequest(device, "false", null, anchor, true);
        }
    }
}
