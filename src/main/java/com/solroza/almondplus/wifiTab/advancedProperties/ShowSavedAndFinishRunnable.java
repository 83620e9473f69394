/*
 * Shows a short save success toast on LocationSelectionActivity's activity and then finishes that
 * activity; it differs from the failure runnable only in its message.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class ShowSavedAndFinishRunnable implements Runnable {

    final LocationSelectionActivity activity;

    ShowSavedAndFinishRunnable(LocationSelectionActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        AppUtils.showShortToast(activity.resources.getString(R.string.msg_save_success), activity.activity);
        activity.activity.finish();
    }
}
