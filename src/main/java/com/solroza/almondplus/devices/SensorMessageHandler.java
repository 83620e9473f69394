/*
 * Handles the Messages that SensorFragment.notify posts, on the looper of the thread that created
 * this handler. It dismisses the progress dialog, shows a short toast when obj is a non-blank
 * String and then rebuilds the list through showActivity.
 */
package com.solroza.almondplus.devices;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.StringUtils;

final class SensorMessageHandler extends Handler {
    final SensorFragment owner;

    SensorMessageHandler(SensorFragment sensorFragment) {
        super();
        this.owner = sensorFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (!StringUtils.isBlank((String) msg.obj)) {
            // Kept on the fragment so that onPause can cancel it; a duration of 0 is
            // Toast.LENGTH_SHORT.
            this.owner.messageToast = Toast.makeText(SensorFragment.appContext, (String) msg.obj, 0);
            this.owner.messageToast.show();
        }
        this.owner.showActivity();
    }
}
