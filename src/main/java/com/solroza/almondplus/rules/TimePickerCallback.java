/*
 * Passes the time picker's two wheel values, parsed with ParseUtils.toInt, to the editor's
 * onRuleChanged and then redraws the label.
 */
package com.solroza.almondplus.rules;

import android.text.Html;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.ParseUtils;

final class TimePickerCallback implements CommandListener {
    final TimePickerToggleListener parent;

    TimePickerCallback(TimePickerToggleListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(ElementRow row, String value, String duration) {
        parent.editor.onRuleChanged(parent.item, ParseUtils.toInt(value), ParseUtils.toInt(duration));
        // The label shows item.preDelay as it stands after onRuleChanged returns, not the raw
        // picker values.
        parent.label.setText(Html.fromHtml("<small>WAIT</small><br/><big><big><b>" + parent.item.preDelay + "</b></big></big><br/><small>SEC</small>"));
    }
}
