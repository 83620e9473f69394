/*
 * Handles the add button of the scenes list: when Dashboard.isModeRestricted() returns true it
 * opens an empty editor, a rule editor if owner.isRule is set and a scene editor otherwise;
 * otherwise it shows a toast chosen by the same flag.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

final class AddRuleClickListener implements View.OnClickListener {
    final ScenesFragment owner;

    AddRuleClickListener(ScenesFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (Dashboard.isModeRestricted()) {
            if (owner.isRule) {
                owner.openRuleEditor(null, 0, false, "rule");
            } else {
                owner.openSceneEditor(null, 0, "scene");
            }
        } else {
            AppUtils.showToast(owner.getContext().getResources().getString(owner.isRule ? 2131232851 : 2131232879), owner.getContext());
        }
    }
}
