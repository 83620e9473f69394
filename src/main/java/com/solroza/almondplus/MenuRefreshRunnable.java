/*
 * Runnable that rebuilds the activity's options menu and then refreshes the action bar state of
 * currentActivity.
 */
package com.solroza.almondplus;

import com.solroza.almondplus.util.AppUtils;

final class MenuRefreshRunnable implements Runnable {
    final AlmondPlusActivity activity;

    MenuRefreshRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        activity.invalidateOptionsMenu();
        AppUtils.updateActionBarState(AlmondPlusActivity.currentActivity);
    }
}
