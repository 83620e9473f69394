/*
 * Disables the rule's schedule and then calls onRuleSelected(0, "time"), so the editor already
 * sees the schedule off.
 */
package com.solroza.almondplus.rules;

import android.view.View;

final class TimeSwitchClickListener implements View.OnClickListener {
    final ScheduleConfig rule;
    final RuleListView editor;

    TimeSwitchClickListener(RuleListView editor, ScheduleConfig rule) {
        this.editor = editor;
        this.rule = rule;
    }

    @Override
    public void onClick(View v) {
        this.rule.schedule.enabled = false;
        editor.onRuleSelected(0, "time");
    }
}
