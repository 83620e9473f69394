package com.solroza.almondplus.devices.adding;

import android.view.View;

import com.solroza.almondplus.util.Analytics;

final class DeviceActionClickListener implements View.OnClickListener {
    final ManageDevicesFragment parentFragment;
    final String action;

    DeviceActionClickListener(ManageDevicesFragment parentFragment, String action) {
        this.parentFragment = parentFragment;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Case-sensitive: any action containing "Hue" is logged as a Hue event, and everything
        // else as adding a Solroza sensor.
        if (action.contains("Hue")) {
            Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_HUE", "DEVICE_ACTION_HUE");
        } else {
            Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_ADD_SOLROZA_SENSOR",
                    "DEVICE_ACTION_ADD_SOLROZA_SENSOR");
        }
        parentFragment.openSensorScreen(action);
    }
}
