/*
 * Handles the picker set up by setupSingleValues. When scrolling stops it stores the chosen
 * firstValues entry and sends it, with whatever second value is stored, to the callback.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.widget.NumberPicker;

final class SinglePickerScrollListener implements NumberPicker.OnScrollListener {
    final NumberPickerLayout pickerLayout;

    SinglePickerScrollListener(NumberPickerLayout pickerLayout) {
        this.pickerLayout = pickerLayout;
    }

    @Override
    public final void onScrollStateChange(NumberPicker view, int scrollState) {
        // A scroll state of 0 is NumberPicker's idle state, so only the final resting position is
        // read.
        if (scrollState == 0) {
            pickerLayout.selectedValue = pickerLayout.firstValues[pickerLayout.primaryPicker.getValue()];
            pickerLayout.callback.onAction(pickerLayout.device, pickerLayout.selectedValue, pickerLayout.selectedSecondValue);
        }
    }
}
