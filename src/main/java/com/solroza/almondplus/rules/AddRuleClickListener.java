/*
 * Click handler that opens the fragment's rule editor with the same arguments as
 * AddRuleButtonListener: null, 0, false and "rule".
 */
package com.solroza.almondplus.rules;

import android.view.View;

final class AddRuleClickListener implements android.view.View.OnClickListener {
    final RuleListFragment editor;

    AddRuleClickListener(RuleListFragment editor) {
        this.editor = editor;
    }


    @Override
    public void onClick(View v) {
        editor.openRuleEditor(null, 0, false, "rule");

    }
}
