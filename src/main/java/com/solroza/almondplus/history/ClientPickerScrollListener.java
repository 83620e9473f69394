/*
 * Commits a NumberPicker choice once scrolling stops. The picker's value indexes into values to
 * get the client name, which becomes the fragment's pendingState and is passed to selectClient.
 */
package com.solroza.almondplus.history;

import android.widget.NumberPicker;

import com.solroza.almondplus.util.Logger;

final class ClientPickerScrollListener implements NumberPicker.OnScrollListener {
    final String[] values;
    final HistoryFragment fragment;

    ClientPickerScrollListener(HistoryFragment fragment1, String[] values) {
        fragment = fragment1;
        this.values = values;
    }

    @Override
    public final void onScrollStateChange(NumberPicker picker, int scrollState) {
        // 0 is SCROLL_STATE_IDLE. values must cover every picker value, or the array index fails.
        if (scrollState == 0) {
            fragment.selectedClientIndex = fragment.clientPicker.getValue();
            fragment.pendingState = values[fragment.selectedClientIndex];
            Logger.d("checkClient", "after scrolling, client is " + fragment.pendingState);
            fragment.selectClient(fragment.pendingState);
        }
    }
}
