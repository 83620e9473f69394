/*
 * Runs on the UI thread after a scene save reply: it dismisses the progress dialog, shows a
 * success or failure toast from result.success, hides the keyboard and pops the back stack.
 */
package com.solroza.almondplus.scenes;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.util.AppUtils;

final class SceneSaveRunnable implements Runnable {
    final RuleEditFragment owner;
    final AlmondResponse result;

    SceneSaveRunnable(RuleEditFragment fragment, AlmondResponse almondResponse) {
        owner = fragment;
        result = almondResponse;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (!result.success) {
            String errorMessage = owner.getResources().getString(2131231286);
            Toast.makeText(owner.context, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            String errorMessage = owner.getResources().getString(2131232861);
            Toast.makeText(owner.context, errorMessage, Toast.LENGTH_SHORT).show();
        }
        AppUtils.hideKeyboard(owner.getActivity());
        // The screen closes whether or not the save worked, so a failed save also returns to the
        // previous fragment.
        owner.getFragmentManager().popBackStack();
    }
}
