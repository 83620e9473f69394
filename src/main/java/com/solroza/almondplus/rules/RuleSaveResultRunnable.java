/*
 * Finishes a rule add or update on the UI thread. It closes the shared progress dialog, shows
 * either the failure reason or a success message chosen by pendingText, then hides the keyboard
 * and closes the editor.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class RuleSaveResultRunnable implements Runnable {

    final RuleEditFragment owner;
    final AlmondResponse response;

    RuleSaveResultRunnable(RuleEditFragment owner, AlmondResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // The progress dialog is dismissed in both outcomes, before any alert is shown.
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);

        // a failed reply with a blank reason shows the timeout text instead.
        if (!response.success) {
            String message = StringUtils.isBlank(response.reason) ?
                    owner.context.getResources().getString(R.string.Request_timehd_outt)
                    :
                    response.reason;
            AppUtils.showAlertDialog(owner.context, message, true);
        } else {
            // pendingText is compared ignoring case; any value other than AddRule or UpdateRule
            // shows no success alert.
            if (StringUtils.equalsIgnoreCaseNullSafe(owner.pendingText, "AddRule"))
                AppUtils.showAlertDialog(owner.context, owner.context.getResources().getString(R.string.Successfully_added_rule), true);
            if (StringUtils.equalsIgnoreCaseNullSafe(owner.pendingText, "UpdateRule"))
                AppUtils.showAlertDialog(owner.context, owner.context.getResources().getString(R.string.Successfully_updatedd_rule), true);
        }

        // The editor is closed whether the request succeeded or failed, so after a failure the
        // user goes back to the previous screen with the alert showing.
        AppUtils.hideKeyboard(owner.getActivity());
        owner.cancel();
    }
}
