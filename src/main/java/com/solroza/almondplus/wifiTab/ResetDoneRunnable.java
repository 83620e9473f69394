package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;

/**
 * The client list changed (30008), as after removing all clients: the progress dialog closes and
 * the page is built again.
 */
final class ResetDoneRunnable implements Runnable {
    final RouterFragment fragment;

    ResetDoneRunnable(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        fragment.populateMenu(false);
    }
}
