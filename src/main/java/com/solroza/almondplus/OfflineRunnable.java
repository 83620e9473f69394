/*
 * Runnable that logs CurrentAlmond's push setting at error level and closes the shared progress
 * dialog. It then rebuilds the options menu and the action bar state.
 */
package com.solroza.almondplus;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

final class OfflineRunnable implements Runnable {
    final AlmondPlusActivity activity;

    OfflineRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        Logger.e("Offline", "IN AlmondplusActivity  " + CurrentAlmond.pushEnabled);
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        // From here on the steps are the same as in MenuRefreshRunnable.
        activity.invalidateOptionsMenu();
        AppUtils.updateActionBarState(AlmondPlusActivity.currentActivity);
    }
}
