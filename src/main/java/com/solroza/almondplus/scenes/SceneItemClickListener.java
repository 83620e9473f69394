/*
 * Edit-panel click on a list row: when ConnectionManager.status is 1 it opens the scene editor on
 * scene.copy(), pruned with removeUnusedEntries, and otherwise shows "Network Down".
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.util.AppUtils;

final class SceneItemClickListener implements View.OnClickListener {

    final ScheduleConfig scene;
    final RuleListAdapter adapter;
    final int position;

    SceneItemClickListener(RuleListAdapter adapter, ScheduleConfig scene, int position) {
        this.adapter = adapter;
        this.scene = scene;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (ConnectionManager.status != 1) {
            AppUtils.showToast("Network Down", adapter.getContext());
        } else {
            // The pruning and the editor get the result of copy(), not the listed object itself.
            ScheduleConfig sceneCopy = scene.copy();
            ScenesFragment.removeUnusedEntries(sceneCopy.primaryItems);
            adapter.owner.openSceneEditor(sceneCopy, position, "scene");
        }
    }
}
