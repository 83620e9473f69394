/*
 * Confirms a rule deletion from a dialog: sends a RemoveRule command for the rule, shows a
 * progress dialog and redraws the list.
 */
package com.solroza.almondplus.rules;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

final class DeleteRuleClickListener implements android.content.DialogInterface.OnClickListener {

    final RuleListFragment editor;
    final ScheduleConfig rule;
    final android.content.res.Resources resources;

    DeleteRuleClickListener(RuleListFragment editor,
                                   ScheduleConfig rule, Resources resources) {
        this.editor = editor;
        this.rule = rule;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before the request is sent so that SaveRuleRunnable's status toast can report
        // "Deleted".
        editor.statusText = "Deleted";
        RuleCommand command = new RuleCommand(rule, "RemoveRule");
        editor.sendRequest(command, rule.label, null);
        int resourceString = R.string.toast_progress_save_rule_text;
        AlmondPlusActivity.showProgressDialog(resources.getString(resourceString), null, 0);
        // The list is redrawn at once, without waiting for the response.
        editor.displayRules();
    }
}
