/*
 * Shows the activity's connection popup for every message it handles while
 * ConnectionManager.status is anything other than 1; the message contents are ignored.
 */
package com.solroza.almondplus;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.connection.ConnectionManager;

final class ActivityHandler extends Handler {
    final AlmondPlusActivity activity;

    ActivityHandler(AlmondPlusActivity act) {

        this.activity = act;
    }

    @Override
    public final void handleMessage(Message message) {
        if (ConnectionManager.status != 1)
            activity.showConnectionPopup();
    }
}
