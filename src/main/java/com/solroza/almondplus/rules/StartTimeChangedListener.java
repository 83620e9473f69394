/*
 * Handles changes on the start picker in between-time mode. It stores the start time in
 * ScheduleTimeView's static fields, builds a two-line label with the current end and recomputes
 * the range from start to end.
 */
package com.solroza.almondplus.rules;

import android.widget.TimePicker;

final class StartTimeChangedListener implements TimePicker.OnTimeChangedListener {
    final ScheduleTimeView owner;

    StartTimeChangedListener(ScheduleTimeView scheduleTimeView) {
        owner = scheduleTimeView;
    }

    @Override
    public final void onTimeChanged(TimePicker picker, int hour, int min) {
        ScheduleTimeView.startTimeHour = hour;
        ScheduleTimeView.startTimeMinute = min;
        // The end part uses the stored end fields, which were last set by formatTime, the end
        // picker or the 18:00 default.
        owner.timeText = String.format("%02d", ScheduleTimeView.startTimeHour) + ":" + String.format("%02d", ScheduleTimeView.startTimeMinute) + "\n" + String.format("%02d", ScheduleTimeView.endTimeHour) + ":" + String.format("%02d", ScheduleTimeView.endTimeMinute);
        // An enabled schedule is rebuilt in place, so with a RuleListView label present only the
        // text is refreshed; otherwise onScheduleChanged is called.
        if (RuleListView.timeText == null || !owner.scheduleConfig.schedule.enabled) {
            // Moving the start past the end wraps the range, e.g. 19:00 to 18:00 gives 1380
            // minutes.
            owner.onScheduleChanged(owner.buildSchedule(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, ScheduleTimeView.minutesBetween(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, ScheduleTimeView.endTimeHour, ScheduleTimeView.endTimeMinute), owner.day, owner.timeText));
        } else {
            owner.buildSchedule(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, ScheduleTimeView.minutesBetween(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, ScheduleTimeView.endTimeHour, ScheduleTimeView.endTimeMinute), owner.day, owner.timeText);
            RuleListView.timeText.setText(owner.timeText);
        }
    }
}
