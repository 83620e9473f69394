/*
 * Toggles one location, fixed by its list position, in or out of the owner's armedLocations list
 * on each click. When Dashboard.isModeRestricted() is false, it redraws the owner and shows the
 * view-mode-only message instead.
 */
package com.solroza.almondplus.security;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;

final class SelectionClickListener implements View.OnClickListener {
    final HomeSecurityFragment owner;
    final int position;

    SelectionClickListener(HomeSecurityFragment owner1, int position1) {
        owner = owner1;
        position = position1;
    }

    @Override
    public final void onClick(View view) {
        if (Dashboard.isModeRestricted()) {
            String current = (String) owner.locationList.get(position);
            // Only the first equal entry is removed; otherwise the name is appended. For example,
            // if position 2 holds "Garage", the first click adds it and the next removes it.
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
            com.solroza.almondplus.util.AppUtils.showToast(owner.getResources().getString(R.string.msg_alert_view_mode_only), owner.getContext());
        }
    }
}
