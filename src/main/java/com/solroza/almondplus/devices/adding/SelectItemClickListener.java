/*
 * Header-icon click handler from DeviceListAdapter that sets the fragment's selectedOption to its
 * row's item and calls refreshAdapter to redraw.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class SelectItemClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final String item;

    SelectItemClickListener(DeviceListAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View view) {
        adapter.parentFragment.selectedOption = item;
        adapter.parentFragment.refreshAdapter();
    }
}
