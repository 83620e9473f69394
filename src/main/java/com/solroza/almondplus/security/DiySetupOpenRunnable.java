/*
 * Ends the delay setup wizard once the siren timeout is confirmed. It closes the progress dialog
 * and replaces ExitEntryDelayFragment in its parent with an AddingDeviceFragment whose
 * "ScreenType" argument is "DIYSetup".
 */
package com.solroza.almondplus.security;

import android.os.Bundle;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class DiySetupOpenRunnable implements Runnable {
	final ExitEntryDelayFragment fragment;

	DiySetupOpenRunnable(
			final ExitEntryDelayFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
		AddingDeviceFragment addingDeviceFragment = new AddingDeviceFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ScreenType", "DIYSetup");
		addingDeviceFragment.setArguments(bundle);
		// The parent must be a ContainerFragment or the cast throws. This is the same navigation
		// saveDelayValue performs when an unchanged siren value is confirmed in the wizard.
		ContainerFragment containerFragment = (ContainerFragment) fragment.getParentFragment();
		containerFragment.switchFragment(addingDeviceFragment, false);
	}
}
