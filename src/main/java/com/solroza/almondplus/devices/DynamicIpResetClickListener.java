/*
 * Acts as the confirm button of a dialog. It closes the dialog and then does the same dynamic-IP
 * rebinding and "false" value request as the direct dynamic-IP path.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientInfo;

final class DynamicIpResetClickListener implements View.OnClickListener {
    final DeviceSettingsFragment owner;
    final ActionDialog helper;
    final NKTextView ipText;
    final NKTextView gatewayText;
    final ClientInfo entry;
    final LinearLayout layout;
    final ImageView staticIcon;
    final ImageView dynamicIcon;
    final ElementRow device;
    final View anchor;

    DynamicIpResetClickListener(DeviceSettingsFragment owner, ActionDialog helper, NKTextView ipText, NKTextView gatewayText, ClientInfo entry, LinearLayout layout, ImageView staticIcon, ImageView dynamicIcon, ElementRow device, View anchor) {
        this.owner = owner;
        this.helper = helper;
        this.ipText = ipText;
        this.gatewayText = gatewayText;
        this.entry = entry;
        this.layout = layout;
        this.staticIcon = staticIcon;
        this.dynamicIcon = dynamicIcon;
        this.device = device;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, so it is already gone even if the rebinding or request
        // that follows fails.
        helper.dismiss();
        // The label passed here matches the one DynamicIpClickListener passes, so both paths leave
        // the views in the same state.
        owner.bindIpAddress("dynamic IP", ipText, gatewayText, entry, layout, staticIcon, dynamicIcon);
        owner.sendValueRequest(device, "false", null, anchor, true);
    }
}
