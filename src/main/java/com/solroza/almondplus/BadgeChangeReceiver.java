/*
 * Broadcast receiver that logs each received action and rebuilds the stored activity's options
 * menu when the action is CHANGE_BADGE, in any letter case. It then refreshes the action bar of
 * currentActivity.
 */
package com.solroza.almondplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class BadgeChangeReceiver extends BroadcastReceiver {
    final AlmondPlusActivity activity;

    BadgeChangeReceiver(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        Logger.d("AlmondPlusActivity", "in Al+ on Rece " + intent.getAction());
        if (StringUtils.equalsIgnoreCaseNullSafe(
                intent.getAction(), "CHANGE_BADGE")) {
            activity.invalidateOptionsMenu();
        }
        // This runs for every action, not only for CHANGE_BADGE.
        AppUtils.updateActionBarState(AlmondPlusActivity.currentActivity);
    }
}
