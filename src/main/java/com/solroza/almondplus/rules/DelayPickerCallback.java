/*
 * Takes the direction and number chosen in the delay picker, stores them in the entry as one
 * signed pre-delay, and redraws the toggle's label.
 */
package com.solroza.almondplus.rules;

import android.text.Html;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.StringUtils;

final class DelayPickerCallback implements CommandListener {
    final DelayPickerToggleListener parent;

    DelayPickerCallback(DelayPickerToggleListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(ElementRow row, String value, String direction) {
        // When value is "Before" the parsed direction argument is negated, so "Before" with "5"
        // stores -5 and "After" with "5" stores 5; a non-numeric direction makes Integer.valueOf
        // throw NumberFormatException.
        if (StringUtils.equalsIgnoreCaseNullSafe(value, "Before")) {
            parent.item.preDelay = 0 - Integer.valueOf(direction);
        } else {
            parent.item.preDelay = Integer.valueOf(direction);
        }

        // The label shows only the magnitude, with the direction text under it.
        parent.label.setText(Html.fromHtml("<b><big><big>" + Math.abs(parent.item.preDelay) + "</big></big></b><br/><small> MIN </small><br/><small>" + value + "</small>"));
    }
}
