/*
 * Forwards a command's key and value straight to the settings fragment as a value request. It
 * always passes true for the final showDetails flag.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;

final class DeviceValueCallback implements CommandListener {
    final DeviceSettingsFragment owner;
    final View anchor;

    DeviceValueCallback(DeviceSettingsFragment owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public final void onAction(ElementRow device, String key, String value) {
        owner.sendValueRequest(device, key, value, anchor, true);
    }
}
