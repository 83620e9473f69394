/*
 * Save button of RuleEditFragment. An empty search box stops with a centered toast; otherwise the
 * text becomes the scene's label, and the scene is sent only when that text matches an entry of
 * allItems, ignoring case, with a toast otherwise.
 */
package com.solroza.almondplus.scenes;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.util.AppUtils;

final class SaveSceneClickListener implements View.OnClickListener {

    final RuleEditFragment owner;

    SaveSceneClickListener(RuleEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideKeyboard(owner.getActivity());
        if (owner.searchBox.getText().toString() == null || owner.searchBox.getText().toString().length() == 0) {
            String errorMessage = owner.context.getResources().getString(2131231193);
            Toast toast = Toast.makeText(owner.context, errorMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;

        }
        // The label is written before the match check, so a rejected name still stays on the
        // scene.
        owner.sceneItem.label = owner.searchBox.getText().toString();
        if (HelperUtils.containsIgnoreCase(owner.searchBox.getText().toString(), owner.allItems)) {
            RuleEditFragment fragment = owner;
            ScheduleConfig scene = owner.sceneItem;

            // Matching names are sent with pending true, which SceneRequest writes as
            // VoiceCompatible.
            scene.pending = true;
            // kind 0 sends "AddScene" and SceneRequest then leaves out the ID; any other kind
            // sends "UpdateScene" with kind as the ID.
            String commandName = scene.kind == 0 ? "AddScene" : "UpdateScene";
            fragment.sendRequest(new SceneRequest(scene, commandName), scene.label, null);
            AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(2131231237), null, 0);
        } else {
            Toast toast = Toast.makeText(owner.context, owner.context.getResources().getString(2131232920), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
