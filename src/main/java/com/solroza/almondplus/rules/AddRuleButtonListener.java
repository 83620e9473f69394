/*
 * Handles a button click by asking the list fragment to open its rule editor with null, 0, false
 * and "rule".
 */
package com.solroza.almondplus.rules;

import android.view.View;

final class AddRuleButtonListener implements android.view.View.OnClickListener {
    final RuleListFragment editor;

    AddRuleButtonListener(RuleListFragment editor) {
        this.editor = editor;
    }


    @Override
    public void onClick(View v) {
        editor.openRuleEditor(null, 0, false, "rule");
    }
}
