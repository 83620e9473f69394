/*
 * Runs on the UI thread once a save delay has ended. It closes the shared progress dialog and then
 * leaves the schedule screen through the fragment's cancel, reached via the delay thread and its
 * save listener.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ReturnToUiRunnable implements Runnable {

    private final SaveDelayThread saveThread;

    ReturnToUiRunnable(SaveDelayThread saveThread) {
        super();
        this.saveThread = saveThread;
    }

    @Override
    public void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        this.saveThread.saveListener.fragment.cancel();
    }
}
