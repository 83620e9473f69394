/*
 * Runnable that closes the shared progress dialog and then calls the activity's logout, so the
 * dialog is gone before logout starts.
 */
package com.solroza.almondplus;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ReloadRunnable implements Runnable {
    final AlmondPlusActivity activity;

    ReloadRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        activity.logout();
    }
}
