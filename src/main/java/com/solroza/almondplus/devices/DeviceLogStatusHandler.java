/*
 * Reacts to connection-status messages for the device log screen, where msg.obj holds an Integer
 * status. Every message rebuilds the options menu. Failure statuses dismiss the progress dialog
 * and show a toast, and status 2 changes the progress text to connecting.
 */
package com.solroza.almondplus.devices;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

final class DeviceLogStatusHandler extends Handler {
    final DeviceLogActivity activity;

    DeviceLogStatusHandler(DeviceLogActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        // The cast unboxes msg.obj, so a null or non-Integer object throws here before the menu is
        // rebuilt.
        int listenerStatus = (Integer) msg.obj;
        activity.invalidateOptionsMenu();
        // Statuses other than 0, 2, 3 and 4 only rebuild the menu.
        switch (listenerStatus) {
            case 0:
            case 4:
            case 3:
                AlmondProgressDialog.dismissProgress(DeviceLogActivity.progressDialog);
                // Status 4 shows the cannot-send-request text, while 0 and 3 share the
                // connection-failed text.
                AppUtils.showToast(listenerStatus == 4 ? activity.context.getResources().getString(R.string.alaram_msg_cant_send_request) : activity.context.getResources().getString(R.string.datausage_msg_connection_failed), activity.context);
                break;
            case 2:
                Logger.e("SensorLog", " Listener Connecting");
                activity.updateProgress(activity.getResources().getString(R.string.authoring_dialog_connecting));
                break;
        }
    }
}
