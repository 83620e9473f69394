/*
 * Toggles an inline minutes-and-seconds picker for a rule entry's wait time. The label's Boolean
 * tag tracks whether the picker is open. Opening builds a NumberPickerLayout wired to
 * TimePickerCallback, and closing hides the container and restores the label background.
 */
package com.solroza.almondplus.rules;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;

final class TimePickerToggleListener implements View.OnClickListener {
    final NKTextView label;
    final LinearLayout container;
    final Resources resources;
    final RuleEntry item;
    final RuleListView editor;

    TimePickerToggleListener(RuleListView editor, NKTextView label, LinearLayout container, Resources resources, RuleEntry item) {
        this.editor = editor;
        this.label = label;
        this.container = container;
        this.resources = resources;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The label's tag must already be a Boolean, because a null tag throws
        // NullPointerException.
        if (label.getTag().equals(false)) {
            container.setVisibility(View.VISIBLE);
            label.setTag(true);
            RuleListView.setRuleBackground(resources, item, label, true, true);
            // Seconds run from "0" to "59" and minutes from "0" to "4".
            String[] seconds = new String[60];
            for (int i = 0; i < 60; i++) {
                seconds[i] = String.valueOf(i);
            }
            String[] menuShortSwipe = new String[5];
            for (int i = 0; i < 5; i++) {
                menuShortSwipe[i] = String.valueOf(i);
            }
            CommandListener listener = new TimePickerCallback(this);
            NumberPickerLayout layout = new NumberPickerLayout(editor.context, null, listener);
            layout.setupDualValues(4, 59, menuShortSwipe, seconds);
            layout.setDetailsVisible(true, "MIN", "SEC", " : ");
            if (item.preDelay > 0) {
                // A positive delay in seconds is split into minutes and seconds, so 125 selects
                // "2" and "5"; zero or a negative delay selects "0" and "0".
                layout.selectValues(String.valueOf(item.preDelay / 60), String.valueOf(item.preDelay % 60));
            } else {
                layout.selectValues("0", "0");
            }
            // The container is cleared so the new picker replaces any picker from an earlier
            // opening.
            container.removeAllViews();
            container.addView(layout);
        } else {
            container.setVisibility(View.GONE);
            RuleListView.setRuleBackground(resources, item, label, true, false);
            label.setTag(false);
        }
    }
}
