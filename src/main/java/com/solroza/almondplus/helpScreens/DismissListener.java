/*
 * Dialog button listener that only dismisses the dialog; the stored CallClickListener is not used
 * by the click.
 */
package com.solroza.almondplus.helpScreens;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final CallClickListener parent;

    DismissListener(CallClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
