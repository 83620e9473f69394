/*
 * Delayed step of a pull-to-refresh: stops the owning listener's spinner, then reloads the
 * activity's notification list.
 */
package com.solroza.almondplus.notification;

final class RefreshTask implements Runnable {
    final RefreshListener owner;

    RefreshTask(final RefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final NotificationActivity activity = owner.activity;
        owner.layout.setRefreshing(false); // disable the progress spinner
        activity.refreshNotifications();
    }
}
