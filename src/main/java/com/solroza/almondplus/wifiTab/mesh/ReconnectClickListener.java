/*
 * Ok handler of the disconnected alert: it clears popupShown, shows a reconnecting progress dialog
 * on the AlmondStatus, and closes the alert.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.content.DialogInterface;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ReconnectClickListener implements DialogInterface.OnClickListener {

    final DisconnectedDialogTask dialogTask;

    ReconnectClickListener(final DisconnectedDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialogTask.status.popupShown = false;
        dialogTask.status.dialog = AlmondProgressDialog.showProgress(dialogTask.status.activity,
                dialogTask.status.resources.getString(R.string.reconnectingDialogMessage), null, dialogTask.status.dialog, 5000);
        // Attached to the dialog just returned by showProgress, so ReconnectDismissListener starts
        // reconnection when that dialog is dismissed.
        dialogTask.status.dialog.setOnDismissListener(new ReconnectDismissListener(this));
        dialog.cancel();
    }

}
