/*
 * Dialog button handler that cancels the dialog it was pressed on, whichever button was pressed,
 * without calling into the fragment it holds.
 */
package com.solroza.almondplus.rules;

import android.content.DialogInterface;

final class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final RuleListFragment editor;

    CancelDialogClickListener(RuleListFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }
}
