/*
 * Guards the delete action of a rule row with two checks, Dashboard.isModeRestricted() and
 * ConnectionManager.status. Only when the mode check passes and the status is 1 does it reach
 * showDeleteRuleDialog; every other case ends in a toast.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.util.AppUtils;

/**
 * Delete button for a rule; the removal itself goes through showDeleteRuleDialog.
 */
final class DeleteRuleClickListener implements View.OnClickListener {
    final ScenesFragment owner;
    /**
     * The rule handed to the delete dialog, fixed when the listener is built for its row.
     */
    final ScheduleConfig scene;

    DeleteRuleClickListener(ScenesFragment fragment, ScheduleConfig e) {
        owner = fragment;
        scene = e;
    }

    @Override
    public final void onClick(View view) {
        if (Dashboard.isModeRestricted()) {
            if (ConnectionManager.status != 1) {
                AppUtils.showToast("Network Down", owner.getContext());
            } else {
                ScenesFragment.showDeleteRuleDialog(owner, scene);
            }
        } else {
            // Without the mode check the listener only ever shows a toast, and the "Network Down"
            // one wins over the resource message.
            if (ConnectionManager.status != 1) {
                AppUtils.showToast("Network Down", owner.getContext());
            } else {
                AppUtils.showToast(owner.getResources().getString(2131232852), owner.getContext());
            }
        }
    }
}
