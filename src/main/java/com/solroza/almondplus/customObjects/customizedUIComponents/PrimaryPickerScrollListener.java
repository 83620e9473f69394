/*
 * Reports the primary picker's choice once scrolling ends. It maps the picker's index back through
 * firstValues and sends it, with the stored second value, to the layout's callback.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.widget.NumberPicker;

final class PrimaryPickerScrollListener implements NumberPicker.OnScrollListener {
    final NumberPickerLayout pickerLayout;

    PrimaryPickerScrollListener(NumberPickerLayout pickerLayout) {
        this.pickerLayout = pickerLayout;
    }

    @Override
    public final void onScrollStateChange(NumberPicker view, int scrollState) {
        // A scroll state of 0 is NumberPicker's idle state, so intermediate positions during a
        // fling are never reported.
        if (scrollState == 0) {
            pickerLayout.selectedValue = pickerLayout.firstValues[pickerLayout.primaryPicker.getValue()];
            pickerLayout.callback.onAction(pickerLayout.device, pickerLayout.selectedValue, pickerLayout.selectedSecondValue);
        }
    }
}
