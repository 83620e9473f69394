/*
 * Reports one screen view from a background thread, prefixing the name with "Local - " for any
 * nonzero connectionType. The name stays set on the shared tracker after the send.
 */
package com.solroza.almondplus.util;

import android.os.AsyncTask;

import com.solroza.almondplus.connection.ConnectionManager;

final class ScreenTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {
        com.google.android.gms.analytics.Tracker t = Analytics.getTracker();

        params[0] = (ConnectionManager.connectionType == 0 ? "" : "Local - ") + params[0];

        t.setScreenName(params[0]);
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        return null;
    }
}
