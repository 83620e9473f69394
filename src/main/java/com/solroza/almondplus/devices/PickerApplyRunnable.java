/*
 * Applies a number-picker choice to a device row and then hides the picker's layout. In dynamic
 * mode, the picked number is sent directly, converted when the unit needs it. Otherwise, the
 * picked index selects a display label, and that label is mapped back to its option key before
 * sending.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.request.CurrentAlmond;

import java.util.Map;

final class PickerApplyRunnable implements Runnable {

    final DeviceSettingsFragment owner;
    final boolean dynamic;
    final NumberPicker picker;
    final FrameLayout layout;
    final ElementRow device;
    final View anchor;
    final Map options;
    final String[] values;

    PickerApplyRunnable(DeviceSettingsFragment owner, boolean dynamic, NumberPicker picker, FrameLayout layout, ElementRow device, View anchor, Map options, String[] values) {
        this.owner = owner;
        this.dynamic = dynamic;
        this.picker = picker;
        this.layout = layout;
        this.device = device;
        this.anchor = anchor;
        this.options = options;
        this.values = values;
    }

    @Override
    public final void run() {
        if (this.dynamic) {
            // Both the picker and the layout must be present; if either is null the runnable
            // returns before sending anything and before touching the layout.
            if (this.picker != null && this.layout != null) {
                int chosenValue = this.picker.getValue();
                if (CurrentAlmond.hasSummaryKey(this.device.element.formatter.unit)) {
                    // convert the picked value back to Fahrenheit
                    chosenValue = ValueFormatter.celsiusToFahrenheit(this.picker.getValue());
                }

                // The request carries the number as a decimal string, with null as its second
                // value and true for showDetails.
                String number = String.valueOf(chosenValue);
                this.owner.sendValueRequest(this.device, number, null, this.anchor, true);
            } else {
                return;
            }
        } else if (this.picker != null && this.layout != null) {
            // The picker's value is used as an index into values, so its range must stay within
            // the array bounds.
            String selected = this.values[this.picker.getValue()];
            String send = DeviceSettingsFragment.findKeyByValue(this.options, selected);
            // If no key maps to the chosen label, nothing is sent, but the layout is still hidden
            // below.
            if (send != null) {
                this.owner.sendValueRequest(this.device, send, null, this.anchor, true);
            }
        } else {
            return;
        }
        // This is reached only after one of the two branches with a non-null picker and layout, so
        // the layout is never null here.
        this.layout.setVisibility(View.GONE);
    }
}
