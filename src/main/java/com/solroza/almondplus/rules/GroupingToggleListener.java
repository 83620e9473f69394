/*
 * When the connection type is 1 or UserUtil.isAp2Device() is false, flips the shared static
 * operator between AND and OR and then tells the editor that the grouping changed.
 */
package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.userdetail.UserUtil;

final class GroupingToggleListener implements View.OnClickListener {
    final RuleListView editor;

    GroupingToggleListener(RuleListView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // If neither condition holds, the click does nothing.
        if (ConnectionManager.connectionType == 1 || !UserUtil.isAp2Device()) {
            // ruleGroup.visible stays true exactly when the operator is AND. Any other operator
            // value is left untouched.
            if (RuleListView.operator.equals("AND")) {
                this.editor.ruleGroup.visible = false;
                RuleListView.operator = "OR";
            } else if (RuleListView.operator.equals("OR")) {
                RuleListView.operator = "AND";
                this.editor.ruleGroup.visible = true;
            }
            // Called even when the operator held neither value, because this call sits outside
            // both branches.
            editor.onRuleSelected(0, "grouping");
        }
    }
}
