/*
 * Runs after a rule request finishes. It dismisses the progress dialog, shows the editor's status
 * text as a toast if a response arrived, and redraws the rule list.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class SaveRuleRunnable implements Runnable {
    final RuleListFragment editor;
    final CloudRequest request;

    SaveRuleRunnable(RuleListFragment editor, CloudRequest request) {
        this.editor = editor;
        this.request = request;
    }

    @Override
    public void run() {

        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);

        if (request.hasResponse) {
            // A blank status text means no toast; DeleteRuleClickListener sets this text to
            // "Deleted".
            if (!StringUtils.isBlank(editor.statusText)) {
                AppUtils.showToast(String.format(editor.getResources().getString(R.string.rules_status_update_format), editor.statusText), editor.getContext());
            }
        }

        // The list is redrawn whether or not a response arrived.
        this.editor.displayRules();
    }
}
