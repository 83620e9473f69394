/*
 * Flips a weekday button in ScheduleTimeView and rebuilds the schedule with the new day list. The
 * range is recomputed from the shared static start and end fields, so the day change keeps the
 * current times.
 */
package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.util.StringUtils;

final class DayToggleClickListener implements View.OnClickListener {
    final ScheduleTimeView owner;

    DayToggleClickListener(ScheduleTimeView scheduleTimeView) {
        owner = scheduleTimeView;
    }

    @Override
    public final void onClick(View v) {
        // A "false" tag means the button was off, so the click turns it on; a null tag or any
        // other value turns it off.
        if (StringUtils.equalsIgnoreCaseNullSafe((String) v.getTag(), "false")) {
            owner.setDayButtonChecked((NKButton) v, true);
        } else {
            owner.setDayButtonChecked((NKButton) v, false);
        }

        int interval = 0;
        // At-time mode keeps a range of 0; other modes use the start-to-end gap, e.g. 10:00 to
        // 18:00 gives 480.
        if (!StringUtils.equalsIgnoreCaseNullSafe("timeAt", owner.viewid))
            interval = ScheduleTimeView.minutesBetween(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, ScheduleTimeView.endTimeHour, ScheduleTimeView.endTimeMinute);
        // Read after the toggle above, so this is the new state.
        boolean selected = !StringUtils.equalsIgnoreCaseNullSafe((String) v.getTag(), "false");

        // The button id (0 to 6) is the day number added to or removed from the stored dayOfWeek
        // list.
        owner.day = ScheduleTimeView.toggleDay(owner.scheduleConfig.schedule.dayOfWeek, String.valueOf(v.getId()), selected);
        owner.onScheduleChanged(owner.buildSchedule(ScheduleTimeView.startTimeHour, ScheduleTimeView.startTimeMinute, interval, owner.day, owner.timeText));
    }
}
