/*
 * Radio-button listener from DeviceListAdapter that sets the fragment's selectedOption to its
 * row's item and refreshes the adapter.
 */
package com.solroza.almondplus.devices.adding;

import android.widget.CompoundButton;

final class SelectCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceListAdapter adapter;
    final String item;

    SelectCheckChangeListener(DeviceListAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * isChecked is ignored, so unchecking also selects this item.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        adapter.parentFragment.selectedOption = item;
        adapter.parentFragment.refreshAdapter();
    }
}
