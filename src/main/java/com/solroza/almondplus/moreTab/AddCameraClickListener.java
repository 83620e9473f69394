/*
 * Opens the camera-details screen in add mode on click, building the intent against the
 * preferences screen's current activity and starting it from the preferences activity.
 */
package com.solroza.almondplus.moreTab;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.devices.CameraDetails;

final class AddCameraClickListener implements View.OnClickListener {
	final MyPreferences preferences;

	AddCameraClickListener(MyPreferences myPreferences) {
		this.preferences = myPreferences;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(preferences.currentActivity, CameraDetails.class);
		intent.putExtra("type", "AddCamera");
		preferences.startActivity(intent);
	}
}
