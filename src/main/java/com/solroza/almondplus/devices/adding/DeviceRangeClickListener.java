/*
 * Click handler that sets the AddingDeviceFragment's screenType to "DeviceRange", then calls
 * refreshScreen so the redraw uses the new type.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class DeviceRangeClickListener implements View.OnClickListener {
    final AddingDeviceFragment fragment;

    DeviceRangeClickListener(AddingDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.screenType = "DeviceRange";
        fragment.refreshScreen();
    }
}
