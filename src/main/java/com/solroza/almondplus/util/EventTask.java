/*
 * Sends one analytics event from a background thread, taking category, action and label in that
 * order; a blank label is sent as "Unknown Sensor".
 */
package com.solroza.almondplus.util;

import android.os.AsyncTask;

import com.solroza.almondplus.connection.ConnectionManager;

final class EventTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {

        // Overwrites the caller's varargs slot; any nonzero connectionType marks the category with
        // "Local - ".
        params[0] = (ConnectionManager.connectionType == 0 ? "" : "Local - ") + params[0];

        com.google.android.gms.analytics.Tracker t = Analytics.getTracker();

        com.google.android.gms.analytics.HitBuilders.EventBuilder b = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
        b.setCategory(params[0]);
        b.setAction(params[1]);
        b.setLabel(StringUtils.isBlank(params[2]) ? "Unknown Sensor" : params[2]);
        t.send(b.build());
        return null;
    }
}
