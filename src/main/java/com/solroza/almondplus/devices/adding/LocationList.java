/*
 * Fixed list of eight location names loaded from string resources when it is built; the order of
 * the add calls is the row order.
 */
package com.solroza.almondplus.devices.adding;

import android.content.res.Resources;

import com.solroza.almondplus.R;

import java.util.ArrayList;

@SuppressWarnings("serial")
final class LocationList extends ArrayList {
    final DeviceSetupFragment2 fragment;
    final Resources resources;

    LocationList(DeviceSetupFragment2 fragment, Resources resources) {
        this.fragment = fragment;
        this.resources = resources;

        // Position 0 is sensor_light and position 7 is appliance; LocationClickListener maps row i
        // straight to get(i).
        add(resources.getString(R.string.sensor_light));
        add(resources.getString(R.string.sensor_door));
        add(resources.getString(R.string.sensor_security));
        add(resources.getString(R.string.sensor_main_door));
        add(resources.getString(R.string.sensor_glassbreak));
        add(resources.getString(R.string.sensor_keypad));
        add(resources.getString(R.string.sensor_aux));

        add(resources.getString(R.string.appliance));
    }
}
