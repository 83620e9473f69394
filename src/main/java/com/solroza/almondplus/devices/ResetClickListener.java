/*
 * Leaves the schedule screen through the fragment's cancel, which pops the back stack, so unsaved
 * grid edits are discarded.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    private final ScheduleGridFragment fragment;

    ResetClickListener(ScheduleGridFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.cancel();
    }
}
