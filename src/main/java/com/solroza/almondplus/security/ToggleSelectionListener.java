/*
 * Toggles one location, fixed by its list position, in or out of the owner's armedLocations list
 * on a checked-state change. It works the same way as SelectionClickListener; when
 * Dashboard.isModeRestricted() is false, it redraws the owner and shows the view-mode-only
 * message.
 */
package com.solroza.almondplus.security;

import android.widget.CompoundButton;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

final class ToggleSelectionListener implements CompoundButton.OnCheckedChangeListener {
    final HomeSecurityFragment owner;
    final int position;

    ToggleSelectionListener(HomeSecurityFragment owner1, int position1) {
        owner = owner1;
        position = position1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (Dashboard.isModeRestricted()) {
            String current = (String) owner.locationList.get(position);
            // Only the first equal entry is removed. A location not yet in the list is appended,
            // so one toggle adds it and the next removes it.
            if (owner.armedLocations.size() != 0 && owner.armedLocations.contains(current)) {
                if (owner.armedLocations.contains(current)) {
                    int place = owner.armedLocations.indexOf(current);
                    owner.armedLocations.remove(place);
                }
            } else {
                owner.armedLocations.add(current);
            }
        } else {
            owner.refreshLayout();
            AppUtils.showToast(owner.getResources().getString(R.string.msg_alert_view_mode_only), owner.getContext());
        }
    }
}
