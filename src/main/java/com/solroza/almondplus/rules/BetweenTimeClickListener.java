/*
 * Click handler that puts its ScheduleTimeView into between-time mode, which shows the start and
 * end pickers.
 */
package com.solroza.almondplus.rules;

import android.view.View;

final class BetweenTimeClickListener implements View.OnClickListener {
    final ScheduleTimeView owner;

    BetweenTimeClickListener(ScheduleTimeView scheduleTimeView) {
        owner = scheduleTimeView;
    }

    @Override
    public final void onClick(View v) {
        owner.setBetweenTimeMode();
    }
}
