/*
 * Handler that reacts to connection-status messages for RecentActivity1, where msg.obj carries an
 * Integer mode. It rebuilds the options menu for every message. Mode 2 shows a connecting progress
 * dialog; modes 0, 3 and 4 dismiss that dialog and toast a disconnect message, using the
 * lost-connection text only for 4.
 */
package com.solroza.almondplus.recentActivity;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

final class ActivityStatusHandler extends Handler {
    final RecentActivity1 activity;

    ActivityStatusHandler(RecentActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be a non-null Integer; any other value fails on the cast or unboxing.
        int mode = (Integer) msg.obj;
        // Runs before the switch, so the menu is refreshed even for modes the switch ignores.
        activity.invalidateOptionsMenu();
        String title = null;
        switch (mode) {

            case 2:
                Logger.error("SensorLog"," Listener Connecting");
                title = activity.getResources().getString(R.string.acivity_status_connecting);
                RecentActivity1.showProgress(RecentActivity1.context,title);
                break;

            case 0:
            case 3:
            case 4:
                AlmondProgressDialog.dismissProgress(RecentActivity1.progressDialog);
                String toastMessage;
                if(mode == 4)
                    toastMessage = activity.context.getResources().getString(R.string.error_lost_connection);
                else
                    toastMessage = activity.context.getResources().getString(R.string.disconnected);
                AppUtils.showToast(toastMessage,activity.context);
                break;

            default:
                break;
        }//switch
    }//handle message
}
