/*
 * Click listener for the arm button. When selectedIndex is 3 it only shows the
 * mode_change_unavailable toast; otherwise it sets armRequested and sends the locations together
 * with a mode change.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;

final class ModeOnClickListener implements View.OnClickListener {
    final SetLocation location;

    ModeOnClickListener(SetLocation location) {
        this.location = location;
    }

    @Override
    public final void onClick(View v) {
        if (CurrentAlmond.selectedIndex == 3) {
            AppUtils.showToast(location.getResources().getString(R.string.mode_change_unavailable), location.context);
        } else {
            // armRequested must be set before sendModeChange runs, because that method reads it to
            // send exitDelay as the delay.
            location.armRequested = true;
            location.sendModeChange(true);
        }
    }


}
