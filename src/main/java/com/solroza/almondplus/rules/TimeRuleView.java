package com.solroza.almondplus.rules;

import android.content.Context;

/**
 * Forwards time edits to the owning RuleItemView.
 */
final class TimeRuleView extends ScheduleTimeView {
    final RuleItemView owner;

    TimeRuleView(RuleItemView view, Context context, ScheduleConfig scheduleConfig) {
        super(context, scheduleConfig);
        this.owner = view;
    }

    @Override
    public final void onScheduleChanged(TimeSchedule schedule) {
        // The super constructor reports the any-time mode before owner is set; the rule's
        // schedule is already disabled then, so there is nothing to forward.
        if (this.owner != null)
            this.owner.onScheduleChanged(schedule);
    }
}
