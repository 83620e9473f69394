/*
 * Replaces the whole grid selection with a preset: "de" clears every hour, "all" sets every hour,
 * and "in" inverts the current selection, while any other mode keeps the current schedule string.
 * The schedule is then parsed into fresh selection lists, and the grid is rebuilt with a new
 * adapter.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;

final class ModeClickListener implements View.OnClickListener {

    private final String mode;
    private final ScheduleGridFragment fragment;

    ModeClickListener(ScheduleGridFragment fragment, String mode) {
        super();
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.equalsIgnoreCaseNullSafe(mode, "de")) {
            this.fragment.schedule = "000000,000000,000000,000000,000000,000000,000000";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(mode, "all")) {
            this.fragment.schedule = "ffffff,ffffff,ffffff,ffffff,ffffff,ffffff,ffffff";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(mode, "in")) {
            // Must run before selectedCells is replaced below, because the inversion is built from
            // the current selection.
            this.fragment.schedule = ScheduleGridFragment.buildScheduleString(this.fragment, true);
        }
        // Header highlights are dropped as well, since the parsed schedule only refills
        // selectedCells.
        this.fragment.selectedHeaders = new ArrayList();
        this.fragment.selectedCells = new ArrayList();
        this.fragment.parseScheduleString();
        this.fragment.setupGrid();
    }
}
