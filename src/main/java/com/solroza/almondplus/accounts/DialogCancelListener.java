/*
 * Listener for the cancel button: a click calls showDisconnectAlert on the handler's Accounts
 * activity.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final DialogBoxHandler dialog;

    DialogCancelListener(DialogBoxHandler dialogBoxHandler) {
        this.dialog = dialogBoxHandler;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.accounts.showDisconnectAlert();
    }
}
