/*
 * Runs both asset loads on a background thread, device list first, then marks the SDK logged in
 * and cloud enabled; only the first context is used.
 */
package com.solroza.almondplus.devicedata;

import android.content.Context;
import android.os.AsyncTask;

import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class IndexLoadTask extends AsyncTask<Context, String, String> {

	public IndexLoadTask() {
	}

	@Override
	protected final String doInBackground(Context... context) {

		IndexLoader.loadIndexes(context[0], true);
		IndexLoader.loadIndexes(context[0], false);

		AlmondPlusSDK.loggedIn = true;
		AlmondPlusSDK.cloudEnabled = true;

		return null;
	}
}
