/*
 * Validates the typed scene name and, when it is not blank, closes the dialog and sends the save
 * request.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.rules.HelperUtils;

final class SceneNameRunnable implements Runnable {
    final SceneNameClickListener listener;

    SceneNameRunnable(SceneNameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        // A name of only spaces counts as blank; the dialog stays open and shows the error text.
        if (listener.nameInput.getText().toString() == null || listener.nameInput.getText().toString().trim().length() == 0) {
            listener.nameError.setVisibility(View.VISIBLE);
            listener.nameError.setText(listener.fragment.getResources().getString(R.string.err_others));
        } else {
            // The trimmed name becomes the label, so "  Party " is stored as "Party".
            listener.scene.label = listener.nameInput.getText().toString().trim();
            listener.fragment.progressDialog.dismiss();
            // pending is true when the label matches one of the asset scene names, ignoring case.
            listener.scene.pending = HelperUtils.containsIgnoreCase(listener.scene.label, listener.triggers);
            SceneRequest request = new SceneRequest(listener.scene, listener.action);
            listener.fragment.sendRequest(request, listener.scene.label, null);
            AlmondPlusActivity.showProgressDialog(listener.fragment.getResources().getString(R.string.scene_load_processing), null, 0);
        }
    }
}
