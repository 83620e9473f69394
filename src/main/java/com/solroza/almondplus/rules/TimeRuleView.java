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
        this.owner.onScheduleChanged(schedule);
    }
}
