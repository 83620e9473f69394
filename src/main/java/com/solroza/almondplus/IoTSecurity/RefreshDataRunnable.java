/*
 * Runs on the UI thread after a 30008 notification: it dismisses the description page's progress
 * dialog, then rebuilds the device list through populateList.
 */
package com.solroza.almondplus.IoTSecurity;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class RefreshDataRunnable implements Runnable {
    final IOTDescriptionPage page;

    RefreshDataRunnable(IOTDescriptionPage iotdescriptionpage) {
        page = iotdescriptionpage;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(page.progressDialog);
        page.populateList();
    }
}
