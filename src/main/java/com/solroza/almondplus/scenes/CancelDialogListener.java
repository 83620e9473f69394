/*
 * Negative-button handler for the delete-rule confirmation built by ScenesFragment; tapping it
 * cancels the dialog and sends no command.
 */
package com.solroza.almondplus.scenes;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final ScenesFragment f;

    CancelDialogListener(ScenesFragment scenesfragment) {
        f = scenesfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
