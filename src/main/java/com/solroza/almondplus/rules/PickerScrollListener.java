/*
 * Reports the value of a NumberPicker once scrolling settles. It joins a number derived from the
 * prefix with the picker's value to form an option key, then passes that key to the given
 * CommandListener along with the row.
 */
package com.solroza.almondplus.rules;

import android.widget.NumberPicker;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.Logger;

final class PickerScrollListener implements NumberPicker.OnScrollListener {
    final ScheduleView owner;
    final NumberPicker picker;
    final String prefix;
    final ElementRow item;
    final CommandListener listener;

    PickerScrollListener(ScheduleView scheduleView, NumberPicker numberPicker, String str, ElementRow item, CommandListener commandListener) {
        owner = scheduleView;
        picker = numberPicker;
        prefix = str;
        this.item = item;
        listener = commandListener;
    }

    @Override
    public final void onScrollStateChange(NumberPicker numPicker, int i) {
        switch (i) {
            // Only the idle state acts, so one action fires when scrolling stops, not on every
            // step.
            case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                int suffix = picker.getValue();
                // prefix must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException.
                int baseNumber = Integer.valueOf(prefix) - 1;
                // The numbers are joined as text, not added: prefix "3" with value 5 gives "2" +
                // "5" = "25".
                String optionKey = String.valueOf(baseNumber) + String.valueOf(suffix);
                Logger.e("checkPicker", "result after selecting is " + item.rowNo + " which is for " + optionKey);
                listener.onAction(item, optionKey, null);
                break;
        }
    }
}
