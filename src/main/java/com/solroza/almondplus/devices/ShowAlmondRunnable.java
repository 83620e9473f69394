/*
 * Closes the activity-wide progress dialog when run, such as from a posted or delayed callback.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ShowAlmondRunnable implements Runnable {

    final DeviceSettingsFragment owner;

    ShowAlmondRunnable(DeviceSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
    }
}
