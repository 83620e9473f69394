/*
 * Updates the owning SliderButton's valueText and label when the shared wheel stops, on the path
 * where a non-editable button opened it.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

final class WheelPlainListener implements OnWheelScrollListener {
    final SliderButtonClickListener parent;
    final AbstractWheel wheel;

    WheelPlainListener(final SliderButtonClickListener parent, final AbstractWheel wheel) {
        this.parent = parent;
        this.wheel = wheel;
    }

    @Override
    public final void onScrollingFinished(final AbstractWheel wheel) {
        // Writes only while the wheel's tag is this owner's value id, since other buttons retag
        // the shared wheel. Example: item 20, minValue 0 and factor 2 give valueText "10". The
        // label uses the formatter unit with no Celsius handling.
        if (((Integer) this.wheel.getTag()) == parent.owner.valueView.getId()) {
            int c1 = wheel.getCurrentItem();
            c1 += parent.minValue;
            String valText = "" + Math.round((c1) * (1 / parent.owner.formatter().factor));
            parent.owner.label = c1 + parent.owner.formatter().unit;
            parent.owner.valueText = valText;
        }
    }
}
