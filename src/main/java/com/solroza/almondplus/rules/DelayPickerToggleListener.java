/*
 * Toggles an inline delay picker under a rule entry's label. The label's Boolean tag records
 * whether the picker is open. Opening fills the container with a fresh NumberPickerLayout whose
 * callback, DelayPickerCallback, writes the choice back into the entry's preDelay. Closing hides
 * the container and restores the background.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;

final class DelayPickerToggleListener implements View.OnClickListener {
    final NKTextView label;
    final LinearLayout container;
    final Resources resources;
    final RuleEntry item;
    final Context context;
    final RuleListView editor;

    DelayPickerToggleListener(RuleListView editor, NKTextView label, LinearLayout container, Resources resources, RuleEntry item, Context context) {
        this.editor = editor;
        this.label = label;
        this.container = container;
        this.resources = resources;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean; a null tag would throw NullPointerException here.
        if (label.getTag().equals(false)) {
            container.setVisibility(View.VISIBLE);
            label.setTag(true);
            RuleListView.setRuleBackground(resources, item, label, false, true);
            CommandListener listener = new DelayPickerCallback(this);
            NumberPickerLayout layout = new NumberPickerLayout(context, null, listener);
            // The first wheel's labels come from the editor's itemMap values, in that map's
            // iteration order.
            String[] keys = editor.itemMap.values().toArray(new String[editor.itemMap.values().size()]);
            // The minute labels run from "1" to "60".
            String[] minutes = new String[60];
            for (int i = 0; i < 60; i++) {
                minutes[i] = String.valueOf(i + 1);
            }
            int min = 1;
            int maxDelay = 59;
            layout.setupDualValues(min, maxDelay, keys, minutes);
            layout.setDetailsVisible(false, null, null, null);
            // A positive delay preselects "After". Zero or a negative delay preselects "Before"
            // with the magnitude, so -5 selects "Before" and "5", and 0 selects "Before" and "0".
            if (item.preDelay > 0) {
                layout.selectValues("After", String.valueOf(item.preDelay));
            } else {
                layout.selectValues("Before", String.valueOf(Math.abs(item.preDelay)));
            }
            // Any picker left from an earlier opening is removed, so only the new one is shown.
            container.removeAllViews();
            container.addView(layout);
        } else {
            container.setVisibility(View.GONE);
            RuleListView.setRuleBackground(resources, item, label, false, false);
            label.setTag(false);
        }
    }
}
