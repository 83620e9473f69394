/*
 * Dialog button listener that cancels the dialog it belongs to; showAlertDialog uses it for the OK
 * button.
 */
package com.solroza.almondplus.util;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface d, int id) {
        d.cancel();
    }
}
