/*
 * Stores the tapped period option's text in BandwidthSelectionFragment.value, turns on
 * useRangeMode and calls setupOptions. DateRangeClickListener later matches that text against
 * Today, Last Week and Last Month.
 */
package com.solroza.almondplus.history;

import android.view.View;
import android.widget.AdapterView;

final class PeriodItemClickListener implements AdapterView.OnItemClickListener {
    final BandwidthSelectionFragment fragment;

    PeriodItemClickListener(BandwidthSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        String listItem = (String) fragment.optionsList.getItemAtPosition(position);
        fragment.value = listItem;
        fragment.useRangeMode = true;
        fragment.setupOptions();
    }
}
