package com.solroza.almondplus.wifiTab;

import android.content.DialogInterface;

/**
 * The cancel button of the firmware dialog closes it and sends nothing.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
    final RouterFragment fragment;

    DialogCancelListener(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
