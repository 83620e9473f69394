/*
 * Done button handler of the scene-name dialog: holds the name field, error label, scene, asset
 * scene names and the command (AddScene or UpdateScene), and posts SceneNameRunnable to the UI
 * thread to validate and send. If the fragment has no activity, the click does nothing.
 */
package com.solroza.almondplus.scenes;

import android.view.View;
import android.widget.EditText;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.rules.ScheduleConfig;

import java.util.List;

final class SceneNameClickListener implements View.OnClickListener {
    final SceneEditFragment fragment;
    final EditText nameInput;
    final NKTextView nameError;
    final ScheduleConfig scene;
    final List triggers;
    final String action;

    SceneNameClickListener( SceneEditFragment fragment, EditText nameInput, NKTextView nameError, ScheduleConfig scene, List triggers, String action) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.nameError = nameError;
        this.scene = scene;
        this.triggers = triggers;
        this.action = action;

    }

    @Override
    public final void onClick(View view) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SceneNameRunnable(this));
        }
    }
}
