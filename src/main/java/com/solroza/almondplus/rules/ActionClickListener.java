/*
 * Handles a tap on an action device button. It recolors the row through highlightButtons, which
 * records the button's tag as selectedAction, and then opens the action editor for that device.
 */
package com.solroza.almondplus.rules;

import android.view.View;
import android.widget.LinearLayout;

final class ActionClickListener implements View.OnClickListener
{
    final RuleEditFragment fragment;
    final LinearLayout layout;
    
    ActionClickListener(final RuleEditFragment fragment, final LinearLayout layout2) {
        this.fragment = fragment;
        this.layout = layout2;
    }
    
    @Override
    public final void onClick(final View view) {
        this.fragment.highlightButtons(this.layout, view.getId(), view.getTag().toString(), this.fragment.actionCount, true);
        this.fragment.showEditorFor((String)view.getTag(), view.getContentDescription().toString());
    }
}
