/*
 * Delete icon handler: sends a RemoveScene request for the edited scene, sets sceneDeleted so a
 * successful reply is reported as a deletion, and shows the deleting progress dialog.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

final class RemoveSceneClickListener implements View.OnClickListener {
    final SceneEditFragment fragment;

    RemoveSceneClickListener(SceneEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SceneRequest request = new SceneRequest(fragment.scene, "RemoveScene");
        fragment.sendRequest(request, fragment.scene.label, null);
        fragment.sceneDeleted = true;
        AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(R.string.scene_load_delete), null, 0);
    }
}
