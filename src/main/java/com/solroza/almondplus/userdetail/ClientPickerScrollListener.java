/*
 * When the client NumberPicker comes to rest, reads its value as an index into the clientNames
 * array given at construction, stores the index and name on the adapter, and has the adapter
 * select that client by name.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;
import android.widget.NumberPicker;

import com.solroza.almondplus.util.Logger;

final class ClientPickerScrollListener implements NumberPicker.OnScrollListener {
    final NetworkAdapter fragment;
    final NumberPicker picker;
    final String[] clientNames;
    final View view;

    ClientPickerScrollListener(NetworkAdapter fragment, NumberPicker picker, String[] clientNames, View view) {
        this.fragment = fragment;
        this.picker = picker;
        this.clientNames = clientNames;
        this.view = view;
    }

    @Override
    public final void onScrollStateChange(NumberPicker view1, int scrollState) {
        // State 0 is NumberPicker's idle state, so values passed while flinging are ignored; the
        // picker's value must be a valid index into clientNames.
        if (scrollState == 0) {
            fragment.pickerIndex = picker.getValue();
            fragment.pendingValue = clientNames[fragment.pickerIndex];
            Logger.d("checkClient", "after scrolling, client is " + fragment.pendingValue);
            fragment.selectClientByName(fragment.pendingValue, this.view);
        }
    }
}
