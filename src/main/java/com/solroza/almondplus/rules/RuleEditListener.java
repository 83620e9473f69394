/*
 * Opens the rule editor for one rule row, first removing the rule's entries that point at clients
 * or devices no longer known.
 */
package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.util.Logger;

final class RuleEditListener implements View.OnClickListener {
    final RuleListFragment owner;
    final ScheduleConfig rule;
    final int position;

    RuleEditListener(RuleListFragment owner, ScheduleConfig rule, int position) {
        this.owner = owner;
        this.rule = rule;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        RuleListFragment.removeStaleRules(rule.primaryItems);
        RuleListFragment.removeStaleRules(rule.secondaryItems);

        Logger.e("RuleListFrag", "editing the rule with rule id " + rule.kind);
        // Passes the row position and editRule true, with "rule" as the value stored under
        // FromDevicePage.
        owner.openRuleEditor(rule, position, true, "rule");
    }
}
