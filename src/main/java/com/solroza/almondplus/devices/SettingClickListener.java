/*
 * Sends a new value for a device row when the user picks one of its options.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.StringUtils;

final class SettingClickListener implements View.OnClickListener {
    final DeviceSettingsFragment owner;
    final ElementRow device;
    final ValueOption setting;
    final View anchor;

    SettingClickListener(DeviceSettingsFragment owner, ElementRow device, ValueOption setting, View anchor) {
        this.owner = owner;
        this.device = device;
        this.setting = setting;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View v) {
        // only send a request when the chosen value differs from the current one
        if (!StringUtils.equalsIgnoreCaseNullSafe(device.value.key, setting.key)) {
            // The option's key is sent with a null second value and true for showDetails.
            owner.sendValueRequest(device, setting.key, null, anchor, true);
        }
    }
}
