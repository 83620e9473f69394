/*
 * Click handler that puts its ScheduleTimeView into at-time mode, which shows the single time
 * picker.
 */
package com.solroza.almondplus.rules;

import android.view.View;

final class AtTimeClickListener implements View.OnClickListener {
    final ScheduleTimeView owner;

    AtTimeClickListener(ScheduleTimeView scheduleTimeView) {
        owner = scheduleTimeView;
    }

    @Override
    public final void onClick(View v) {
        owner.setAtTimeMode();
    }
}
