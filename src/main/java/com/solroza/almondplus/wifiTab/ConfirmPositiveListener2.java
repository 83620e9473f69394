/*
 * Handles the "yes" button of the disable-wireless dialog. It closes the dialog, stores the chosen
 * switch state in settings.enabled and hands the settings to the owner's setWirelessEnabled along
 * with a saving message.
 */
package com.solroza.almondplus.wifiTab;

import android.content.DialogInterface;

import com.solroza.almondplus.R;

final class ConfirmPositiveListener2 implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable2 parent;

    ConfirmPositiveListener2(final ConfirmDialogRunnable2 confirmDialogRunnable2) {
        this.parent = confirmDialogRunnable2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // enabled must be written before setWirelessEnabled, which receives this same settings
        // object.
        parent.settings.enabled = parent.wasChecked;
        parent.owner.setWirelessEnabled(parent.settings, parent.owner.resources.getString(R.string.wifiTab_savingWireless));
    }
}
