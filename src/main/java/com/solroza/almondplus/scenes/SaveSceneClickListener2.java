/*
 * Save button handler: when the scene has at least one entry it opens a dialog asking for the
 * scene name, otherwise it shows a save-failed toast. The dialog is the fragment's progressDialog
 * with custom content. Its Done button hands the name to SceneNameClickListener, which sends
 * AddScene for a scene of kind 0 and UpdateScene otherwise. Its edit-rules label opens the rule
 * editor through EditRulesClickListener, and both listeners receive the names read from the
 * sceneNames asset.
 */
package com.solroza.almondplus.scenes;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

import java.util.List;

final class SaveSceneClickListener2 implements View.OnClickListener {
    final SceneEditFragment fragment;

    SaveSceneClickListener2(SceneEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.hideKeyboard(fragment.getActivity());
        Logger.d("scene", "size" + fragment.scene.primaryItems.size());
        if (fragment.scene.primaryItems != null && fragment.scene.primaryItems.size() != 0) {

            // Comma-separated scene names from the app assets; SceneNameRunnable marks the scene
            // pending when the typed name is among them, ignoring case.
            List<String> existingScenes = HelperUtils.readAssetList(fragment.context, "sceneNames", ",");
            // A kind 0 scene is always saved active; any other kind keeps its current flag.
            fragment.scene.active = (fragment.scene.kind == 0) ? true : fragment.scene.active;
            String commandType = (fragment.scene.kind == 0) ? "AddScene" : "UpdateScene";
            ScheduleConfig scene = fragment.scene;
            LayoutInflater newInflater = fragment.getActivity().getLayoutInflater();
            View dialogView = newInflater.inflate(R.layout.edit_scene_layout, null, false);

            ((TextView) dialogView.findViewById(R.id.scene_nm_add)).setText(fragment.getResources().getString(R.string.scene_edit_label));
            EditText nameView = (EditText) dialogView.findViewById(R.id.scene_name);

            nameView.setHintTextColor(fragment.getResources().getColor(R.color.hint_light_color));
            // Kind 0 starts with an empty name field; other scenes show their current label.
            nameView.setText(scene.kind == 0 ? "" : scene.label);

            NKTextView infoView = (NKTextView) dialogView.findViewById(R.id.activate_scene_text);

            if (scene.pending){
                infoView.setText(fragment.getResources().getString(R.string.activate_pending_scene));
            }else{
                infoView.setText(fragment.getResources().getString(R.string.activate_scene));
            }

            NKTextView errorView = (NKTextView) dialogView.findViewById(R.id.error_msg);
            // Hidden until SceneNameRunnable rejects a blank name.
            errorView.setVisibility(View.GONE);

            TextView editRulesLabel = (TextView) dialogView.findViewById(R.id.scene_edit_rules);
            editRulesLabel.setText(fragment.getResources().getString(R.string.scene_edit_rule));
            editRulesLabel.setTextColor(fragment.getResources().getColor(R.color.white));
            editRulesLabel.setBackgroundColor(fragment.getResources().getColor(R.color.report_row_bg));
            editRulesLabel.setOnClickListener(new EditRulesClickListener(fragment, scene, existingScenes));

            TextView saveButton = (TextView) dialogView.findViewById(R.id.scene_save_name);
            saveButton.setText(fragment.getResources().getString(R.string.done_btn));
            saveButton.setBackgroundColor(fragment.getResources().getColor(R.color.report_row_bg));
            saveButton.setTextColor(fragment.getResources().getColor(R.color.white));
            saveButton.setOnClickListener(new SceneNameClickListener(fragment, nameView, errorView, scene, existingScenes, commandType));

            // Kept on the fragment so the Done and edit-rules handlers can dismiss it later.
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.show();
            // Clearing these flags lets the name field take focus and receive the soft keyboard
            // inside the dialog.
            fragment.progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Set after show(), since the dialog installs its own progress layout when first
            // shown; this call replaces it with the name form.
            fragment.progressDialog.setContentView(dialogView);
            fragment.progressDialog.setCancelable(true);
            if (!fragment.getActivity().isFinishing() && !fragment.progressDialog.isShowing() && AlmondPlusSDK.offline) {
                fragment.progressDialog.show();
            }

            HelperUtils.showKeyboardDelayed(nameView);
        } else {

            // Saving a scene with no entries is refused here, before any dialog or request.
            AppUtils.showToast(fragment.getResources().getString(R.string.scene_edit_save_failed), fragment.context);

        }

    }
}
