/*
 * Runs on the UI thread after notify receives a reply to a save or delete request: closes the
 * shared progress dialog, toasts the outcome, hides the keyboard and leaves the editor.
 */
package com.solroza.almondplus.scenes;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class SaveResultRunnable implements Runnable {
    final SceneEditFragment fragment;
    final AlmondResponse result;

    SaveResultRunnable(SceneEditFragment fragment, AlmondResponse update) {
        this.fragment = fragment;
        this.result = update;
    }

    @Override
    public final void run() {

        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);

        // Failure is checked before the delete flag, so a failed delete shows the server reason or
        // network error rather than the deletion message.
        if (!result.success) {
            // A blank reason falls back to the network error text.
            String errorMsg = StringUtils.isBlank(result.reason) ? fragment.context.getResources().getString(R.string.alert_network_error) : result.reason;
            AppUtils.showToast(errorMsg, fragment.context);
        } else if (fragment.sceneDeleted) {
            AppUtils.showToast(fragment.context.getResources().getString(R.string.scene_list_delete_title), fragment.context);
        } else {
            // Plain success after an add or update request.
            AppUtils.showToast(fragment.context.getResources().getString(R.string.rules_list_item_add_success), fragment.getContext());
        }
        AppUtils.hideKeyboard(fragment.getActivity());
        // The editor is left in every outcome, failure included.
        fragment.cancel();

    }
}
