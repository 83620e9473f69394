/*
 * Handles the Cancel button of the guest-band confirmation dialog: it writes the opposite of the
 * requested state onto the draft settings and closes the dialog without sending any request.
 */
package com.solroza.almondplus.wifiTab;

import android.content.DialogInterface;

final class ConfirmNegativeListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable dialogTask;

    ConfirmNegativeListener(ConfirmDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialogTask.settings.enabled = !this.dialogTask.enabled;
        dialogInterface.cancel();
    }
}
