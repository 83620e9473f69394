/*
 * Saves one client event payload to the recent activity database off the main thread.
 * doInBackground opens the database for the Almond whose MAC is in CurrentAlmond.almondMac, then
 * stores the first JSONObject passed to execute, and returns no result.
 */
package com.solroza.almondplus.devices.client;

import android.os.AsyncTask;

import com.solroza.almondplus.recentActivity.RecentActivityDatabase;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

import org.json.JSONObject;

final class ActivityUpdateTask extends AsyncTask {
    final ClientResponseProcessor owner;

    ActivityUpdateTask(ClientResponseProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        JSONObject[] array = (JSONObject[]) params;
        RecentActivityDatabase.openForAlmond(AlmondPlusSDK.getAppContext(), CurrentAlmond.almondMac);
        RecentActivityDatabase.saveCommand(array[0]);

        return null;
    }
}
