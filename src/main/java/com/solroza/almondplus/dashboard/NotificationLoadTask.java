/*
 * AsyncTask that loads the recent activity entries for CurrentAlmond.almondMac off the UI thread,
 * then passes them to Dashboard.showNotificationList on the UI thread.
 */
package com.solroza.almondplus.dashboard;

import android.os.AsyncTask;

import com.solroza.almondplus.notification.NotificationEntry;
import com.solroza.almondplus.recentActivity.RecentActivityDatabase;
import com.solroza.almondplus.request.CurrentAlmond;

final class NotificationLoadTask extends AsyncTask {
    final Dashboard dashboard;

    NotificationLoadTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Opens the database through the static Dashboard.instance rather than the dashboard
        // field, so that instance must be set when the task runs.
        RecentActivityDatabase.openForAlmond(Dashboard.instance, CurrentAlmond.almondMac);
        return RecentActivityDatabase.getActivities();
    }

    @Override
    protected final void onPostExecute(Object res) {
        // The background result must be a NotificationEntry array, or this cast throws.
        NotificationEntry[] list = (NotificationEntry[]) res;
        super.onPostExecute(list);
        this.dashboard.showNotificationList(list);
    }
}
