/*
 * Runnable that reacts to an AlmondResponse: on success it rebuilds the options menu, and
 * otherwise it shows the devices-updating error toast on currentActivity.
 */
package com.solroza.almondplus;

import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.util.AppUtils;

final class InvalidateMenuRunnable implements Runnable {
    final AlmondPlusActivity activity;
    final AlmondResponse info;

    InvalidateMenuRunnable(AlmondPlusActivity almondPlusActivity, AlmondResponse response) {
        activity = almondPlusActivity;
        info = response;
    }

    @Override
    public final void run() {
        // Only the success flag is read; the rest of the response is ignored.
        if (info.success) {
            activity.invalidateOptionsMenu();
        } else {
            AppUtils.showToast(activity.getResources().getString(R.string.devices_updating_error_msg), AlmondPlusActivity.currentActivity);
        }
    }
}
