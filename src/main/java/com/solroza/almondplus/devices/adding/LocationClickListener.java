/*
 * Row-click handler that stores the tapped location on the fragment's command and calls setupList
 * so the tick moves; the screen stays open.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;
import android.widget.AdapterView;

final class LocationClickListener implements AdapterView.OnItemClickListener {
    final DeviceSetupFragment2 fragment;

    LocationClickListener(DeviceSetupFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        fragment.command.setLocation((String) fragment.locations.get(i));
        fragment.setupList();
    }
}
