/*
 * Shows a short save failure toast on LocationSelectionActivity's activity and then finishes that
 * activity, ending the location screen after a failed save.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class ShowFailureAndFinishRunnable implements Runnable {

    final LocationSelectionActivity activity;

    ShowFailureAndFinishRunnable(LocationSelectionActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        AppUtils.showShortToast(activity.resources.getString(R.string.msg_save_failure), activity.activity);
        activity.activity.finish();
    }
}
