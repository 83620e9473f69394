/*
 * Runnable that, in this order, rebuilds the options menu, passes the stored tab index to
 * handleConnectionStatus, updates the cloud icon of currentActivity and refreshes the connection
 * view.
 */
package com.solroza.almondplus;

import com.solroza.almondplus.util.AppUtils;

final class RefreshMenuRunnable implements Runnable {
    final int tabIndex;
    final AlmondPlusActivity activity;

    RefreshMenuRunnable(AlmondPlusActivity almondPlusActivity, int tabId) {
        activity = almondPlusActivity;
        tabIndex = tabId;
    }

    @Override
    public final void run() {
        activity.invalidateOptionsMenu();
        activity.handleConnectionStatus(tabIndex);
        AppUtils.updateCloudIcon(AlmondPlusActivity.currentActivity);
        activity.updateConnectionView();
    }
}
