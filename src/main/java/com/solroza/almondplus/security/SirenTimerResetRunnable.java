/*
 * Wizard step after the exit delay is confirmed: it closes the progress dialog and switches the
 * delay screen to its siren timeout layout.
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class SirenTimerResetRunnable implements Runnable {
	final ExitEntryDelayFragment fragment;

	SirenTimerResetRunnable(
			final ExitEntryDelayFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
		// screenName must be set first, because refreshDelayViews() reads it to choose the layout.
		fragment.screenName = "SirenTimer";
		fragment.refreshDelayViews();
	}
}
