/*
 * Handles the Enable button of the guest-band confirmation dialog: it closes the dialog, puts the
 * requested state onto the draft settings and passes them to the fragment's helper with the update
 * message.
 */
package com.solroza.almondplus.wifiTab;

import android.content.DialogInterface;

import com.solroza.almondplus.R;

final class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable dialogTask;

    ConfirmPositiveListener(ConfirmDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // enabled has to be on the draft before the draft is handed to setWirelessEnabled below.
        this.dialogTask.settings.enabled = this.dialogTask.enabled;
        this.dialogTask.parent.fragment.helper.setWirelessEnabled(this.dialogTask.settings, this.dialogTask.parent.fragment.getResources().getString(R.string.dialog_wireless_update));
    }
}
