/*
 * Opens the rule editor for an existing rule once ConnectionManager.status is 1, first pruning
 * both item lists of the rule through ScenesFragment.removeUnusedEntries.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

final class EditRuleClickListener implements View.OnClickListener {
    final ScenesFragment owner;
    final ScheduleConfig scene;
    final int position;

    EditRuleClickListener(ScenesFragment fragment, ScheduleConfig e, int i) {
        owner = fragment;
        scene = e;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        if (ConnectionManager.status != 1) {
            AppUtils.showToast("Network Down", owner.getContext());
        } else {
            // The listed rule's own lists are passed here, not those of a copy.
            ScenesFragment.removeUnusedEntries(scene.primaryItems);
            ScenesFragment.removeUnusedEntries(scene.secondaryItems);
            Logger.e("RuleListFrag", "editing the rule with rule id " + scene.kind);
            // Unlike the add button, which passes null, 0 and false, this passes the rule, its row
            // position and true.
            owner.openRuleEditor(scene, position, true, "rule");
        }
    }
}
