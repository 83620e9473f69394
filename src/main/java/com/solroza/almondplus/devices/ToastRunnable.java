/*
 * Runnable that dismisses the shared progress dialog, calls the fragment's showActivity, and then
 * shows the message as a short toast unless it is blank.
 */
package com.solroza.almondplus.devices;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.StringUtils;

final class ToastRunnable implements Runnable {
    final SensorFragment fragment;
    final String message;

    ToastRunnable(SensorFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        fragment.showActivity();
        if (!StringUtils.isBlank(message)) {
            // 0 is Toast.LENGTH_SHORT; the toast is stored in messageToast and replaces any
            // earlier reference.
            fragment.messageToast = Toast.makeText(SensorFragment.appContext, message, 0);
            fragment.messageToast.show();
        }
    }
}
