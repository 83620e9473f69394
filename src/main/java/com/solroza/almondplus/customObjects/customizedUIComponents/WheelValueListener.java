/*
 * Updates the owning SliderButton's valueText and label when the shared wheel stops, on the
 * selection path of SliderButtonClickListener.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.request.CurrentAlmond;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

final class WheelValueListener implements OnWheelScrollListener {
    final SliderButtonClickListener parent;
    final AbstractWheel wheel;

    WheelValueListener(final SliderButtonClickListener parent, final AbstractWheel wheel) {
        this.parent = parent;
        this.wheel = wheel;
    }

    @Override
    public final void onScrollingFinished(final AbstractWheel wheel) {
        // Only the button whose value id tags the wheel is written, since all buttons in the
        // parent share the wheel.
        if (((Integer) this.wheel.getTag()) == parent.owner.valueView.getId()) {
            int c1 = wheel.getCurrentItem() + parent.minValue;
            int val = Math.round((c1) * (1 / parent.owner.formatter().factor));
            String unit = parent.owner.formatter().unit;
            // For a CurrentAlmond unit the wheel lists Celsius. The label shows the wheel number
            // with °C, while valueText goes back through celsiusToFahrenheit; for example, item 5
            // with minValue 20 and factor 1 is labelled "25°C".
            if (CurrentAlmond.hasSummaryKey(unit)) {
                unit = "\u00B0C";
                val = ValueFormatter.celsiusToFahrenheit(val);
            }
            parent.owner.valueText = String.valueOf(val);
            parent.owner.label = c1 + unit;
        }
    }
}
