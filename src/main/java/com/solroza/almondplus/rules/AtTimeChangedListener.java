/*
 * Handles changes on the single at-time picker. It stores the hour and minute in
 * ScheduleTimeView's shared static start fields, formats them as HH:mm (9 and 5 give "09:05") and
 * rebuilds the schedule with a range of 0.
 */
package com.solroza.almondplus.rules;

import android.widget.TimePicker;

final class AtTimeChangedListener implements TimePicker.OnTimeChangedListener {
    final ScheduleTimeView owner;

    AtTimeChangedListener(ScheduleTimeView scheduleTimeView) {
        owner = scheduleTimeView;
    }

    @Override
    public final void onTimeChanged(TimePicker picker, int hour, int min) {
        ScheduleTimeView.startTimeHour = hour;
        ScheduleTimeView.startTimeMinute = min;
        owner.timeText = String.format("%02d", ScheduleTimeView.startTimeHour) + ":" + String.format("%02d", ScheduleTimeView.startTimeMinute);
        // An enabled schedule is changed in place by buildSchedule, so when a RuleListView time
        // label exists only its text needs refreshing; otherwise the owner is told through
        // onScheduleChanged.
        if (RuleListView.timeText == null || !owner.scheduleConfig.schedule.enabled) {
            owner.onScheduleChanged(owner.buildSchedule(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, 0, owner.day, owner.timeText));
        } else {
            owner.buildSchedule(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, 0, owner.day, owner.timeText);
            RuleListView.timeText.setText(owner.timeText);
        }
    }
}
