package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

/**
 * Delete-button handler bound to one rule object. The reference is fixed at construction, so
 * showDeleteDialog receives that same object with any edits made to it since.
 */
final class RuleSaveClickListener implements View.OnClickListener {
    final ScheduleConfig rule;
    final RuleListFragment editor;

    RuleSaveClickListener(RuleListFragment editor, ScheduleConfig rule) {
        this.editor = editor;
        this.rule = rule;
    }

    @Override
    public void onClick(View v) {
        if (!Dashboard.isModeRestricted()) {
            AppUtils.showToast(editor.getResources().getString(R.string.generic_unable_to_edit_rule_in_restricted_mode),
                    editor.getContext());
        } else {
            RuleListFragment.showDeleteDialog(editor, rule);
        }
    }
}
