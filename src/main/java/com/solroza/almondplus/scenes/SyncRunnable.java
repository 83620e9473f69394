/*
 * Closes the activity's shared progress dialog, then reloads the rule list in the owning
 * ScenesFragment.
 */
package com.solroza.almondplus.scenes;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class SyncRunnable implements Runnable {
    final ScenesFragment owner;

    SyncRunnable(ScenesFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        owner.loadRules();
    }
}
