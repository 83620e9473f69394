/*
 * Handles a tap on the Time trigger button, which has id 0 and the tag "time". It highlights that
 * button, which sets selectedTrigger to "time", and opens the time schedule editor.
 */
package com.solroza.almondplus.rules;

import android.view.View;
import android.widget.LinearLayout;

final class TimeTriggerClickListener implements  View.OnClickListener
{
    final RuleEditFragment fragment;
    final LinearLayout layout;
    
    TimeTriggerClickListener(final RuleEditFragment fragment, final LinearLayout layout2) {
        this.fragment = fragment;
        this.layout = layout2;
    }
    
    @Override
    public final void onClick(final View view) {
        this.fragment.highlightButtons(this.layout, view.getId(), view.getTag().toString(), this.fragment.triggerCount, false);
        this.fragment.showEditorFor((String)view.getTag(), view.getContentDescription().toString());
    }
}
