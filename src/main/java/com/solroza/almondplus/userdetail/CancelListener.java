/*
 * Dialog button handler that cancels the dialog whose button was pressed, whichever button it was.
 */
package com.solroza.almondplus.userdetail;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    CancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
