/*
 * Shows the progress dialog titled with progress_dlg_title, passing in the owner's current
 * loadingDialog and 10000, and keeps the returned dialog in loadingDialog.
 */
package com.solroza.almondplus.userdetail;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ShowProgressRunnable implements Runnable {
    final NetworkAdapter owner;

    ShowProgressRunnable(NetworkAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.loadingDialog = AlmondProgressDialog.showProgress(owner.context,
                this.owner.resources.getString(R.string.progress_dlg_title), null,
                owner.loadingDialog ,10000);
    }
}
