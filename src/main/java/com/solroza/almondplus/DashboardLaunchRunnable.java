/*
 * Posted six seconds after each MainActivity resume. It calls
 * ConnectionManager.disconnectAll(true) and opens the dashboard if, at that moment, the dashboard
 * is closed, AlmondPlusActivity is inactive, status is 1 and a UserID is stored.
 */
package com.solroza.almondplus;

import android.preference.PreferenceManager;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.util.Logger;

final class DashboardLaunchRunnable
        implements Runnable {

    final MainActivity activity;

    DashboardLaunchRunnable(MainActivity mainActivity) {

        activity = mainActivity;
    }

    @Override
    public final void run() {

        final String currentUserID =
                PreferenceManager.getDefaultSharedPreferences(activity.currentActivity)
                        .getString("UserID", "");

        // All four conditions are read when the runnable fires, not when it is posted; an empty
        // UserID, the default when none is saved, blocks the launch.
        if (
                !MainActivity.dashboardOpened && !AlmondPlusActivity.isActive
                        && ConnectionManager.status == 1
                        && !currentUserID.isEmpty()) {
            {

                Logger.d("MainActivity", "after 6 secs In disconnecting and starting dashboard");

                ConnectionManager.disconnectAll(true);

                activity.startDashboard(true);
            }
        }

    }


}
