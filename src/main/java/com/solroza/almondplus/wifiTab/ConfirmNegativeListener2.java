/*
 * Handles the "no" button of the disable-wireless dialog. It sets the shared settings'
 * securityEnabled to the opposite of the chosen switch state, then closes the dialog without
 * sending anything.
 */
package com.solroza.almondplus.wifiTab;

import android.content.DialogInterface;

final class ConfirmNegativeListener2 implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable2 parent;

    ConfirmNegativeListener2(final ConfirmDialogRunnable2 confirmDialogRunnable2) {
        this.parent = confirmDialogRunnable2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.settings.securityEnabled = !parent.wasChecked;
        dialog.cancel();
    }
}
