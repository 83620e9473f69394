/*
 * Saves the chosen landing page title under the "Dashboard" preference key, sends an analytics
 * event, then asks the preferences screen to show its disconnect alert.
 */
package com.solroza.almondplus.moreTab;

import android.content.SharedPreferences;
import android.view.View;

import com.solroza.almondplus.util.Analytics;

final class LandingPageClickListener implements View.OnClickListener {
	final MyPreferences preferences;
	final SharedPreferences prefs;
	final String pageName;

	LandingPageClickListener(MyPreferences myPreferences, SharedPreferences prefs, String pageTitle) {
		this.preferences = myPreferences;
		this.prefs = prefs;
		this.pageName = pageTitle;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("Dashboard", pageName);
		// apply writes to disk asynchronously, but in-memory reads see the new value at once.
		prefsEditor.apply();
		Analytics.sendEvent("MY_PREFERENCES_SCREEN", "DEVICE_ACTION_LANDINGPAGE", "DEVICE_ACTION_LANDINGPAGE");
		preferences.showDisconnectAlert();
	}
}
