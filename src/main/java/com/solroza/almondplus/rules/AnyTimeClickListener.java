/*
 * Click handler that puts its ScheduleTimeView into any-time mode, which hides every picker and
 * reports a null schedule.
 */
package com.solroza.almondplus.rules;

import android.view.View;

final class AnyTimeClickListener implements View.OnClickListener {
    final ScheduleTimeView owner;

    AnyTimeClickListener(ScheduleTimeView scheduleTimeView) {
        owner = scheduleTimeView;
    }

    @Override
    public final void onClick(View v) {
        owner.setAnyTimeMode();
    }
}
