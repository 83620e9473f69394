/*
 * Captures the name field, error view, rule and trigger id for one save. On click it posts a
 * NameSaveRunnable to the UI thread, and that runnable reads these fields back through its parent
 * reference.
 */
package com.solroza.almondplus.rules;

import android.view.View;
import android.widget.EditText;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class NameSaveClickListener implements View.OnClickListener
{
    final RuleEditFragment fragment;
    final EditText nameInput;
    final NKTextView errorView;
    final ScheduleConfig rule;
    final String triggerId;
    
    NameSaveClickListener(final RuleEditFragment fragment, final EditText nameInput, final NKTextView errorView, final ScheduleConfig rule, final String triggerId) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.errorView = errorView;
        this.rule = rule;
        this.triggerId = triggerId;
    }

    @Override
    public final void onClick(final View view) {
        // Nothing happens while the fragment holds no activity, which is set in onCreateView.
        if (this.fragment.activity != null) {
            this.fragment.activity.runOnUiThread((Runnable)new NameSaveRunnable(this));
        }
    }
}
