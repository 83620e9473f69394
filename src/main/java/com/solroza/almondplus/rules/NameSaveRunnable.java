/*
 * Runs on the UI thread to check the entered rule name and send the save request. The fragment,
 * input, rule and trigger id all come from the NameSaveClickListener that posted it.
 */
package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class NameSaveRunnable implements Runnable
{
    final NameSaveClickListener parent;
    
    NameSaveRunnable(final NameSaveClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        // When Dashboard.isModeRestricted() returns false, only a toast is shown and nothing is
        // saved.
        if (!Dashboard.isModeRestricted()) {
            AppUtils.showToast(this.parent.fragment.context.getResources().getString(R.string.label_error_mode_restricted), this.parent.fragment.getContext());
        }
        else {
            // A blank name shows the error text and returns early, so the dialog stays open for
            // another try.
            if (StringUtils.isBlank(this.parent.nameInput.getText().toString())) {
                this.parent.errorView.setVisibility(View.VISIBLE);
                this.parent.errorView.setText(this.parent.fragment.context.getResources().getString(R.string.creation_label_error));
                return;
            }

            AppUtils.hideKeyboard(this.parent.fragment.activity);
            this.parent.fragment.progressDialog.dismiss();
            // The label is stored on the rule before the RuleCommand is built, so the request
            // carries the new name.
            this.parent.rule.label = this.parent.nameInput.getText().toString();
            this.parent.fragment.sendRequest(new RuleCommand(this.parent.rule, this.parent.triggerId), this.parent.rule.label, null);
            AlmondPlusActivity.showProgressDialog(this.parent.fragment.context.getResources().getString(R.string.savingrules), null, 0);
        }
    }
}
