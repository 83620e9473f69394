/*
 * Handles taps on the add button of ScenesFragment. When Dashboard.isModeRestricted() returns
 * true, it opens a blank rule or scene editor, chosen by the fragment's isRule flag. Otherwise it
 * shows a toast saying that rule or scene editing is unavailable.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

final class AddButtonClickListener implements View.OnClickListener {
    final ScenesFragment f;

    AddButtonClickListener(ScenesFragment scenesfragment) {
        f = scenesfragment;
    }

    @Override
    public void onClick(View view) {
        if (Dashboard.isModeRestricted()) {
            if (f.isRule) {
                // A null rule means openRuleEditor puts only the device context into the editor's
                // bundle, so the editor starts empty.
                f.openRuleEditor(null, 0, false, "rule");
            } else {
                f.openSceneEditor(null, 0, "scene");
            }
        } else {
            AppUtils.showToast(f.getContext().getResources().getString(f.isRule ? R.string.msg_rule_editing_unavailable : R.string.msg_scene_editing_unavailable), f.getContext());
        }
    }
}
