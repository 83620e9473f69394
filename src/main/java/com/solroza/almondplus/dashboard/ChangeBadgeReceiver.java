/*
 * Receives broadcasts and refreshes the dashboard notification badge when the action is
 * CHANGE_BADGE; any other action is ignored.
 */
package com.solroza.almondplus.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChangeBadgeReceiver extends BroadcastReceiver {
    final Dashboard dashboard;

    ChangeBadgeReceiver(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("CHANGE_BADGE")) {
            // The badge update goes through the static Dashboard.instance rather than the
            // dashboard held by this receiver.
            DashUtil.updateNotificationBadge(Dashboard.instance);
        }
    }
}
