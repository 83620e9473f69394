/*
 * Wizard step after the entry delay is confirmed: it closes the progress dialog and saves the exit
 * delay. That save either sends ExitDelay or, when the value is unchanged, switches straight to
 * the siren layout.
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ExitValueSaveRunnable implements Runnable {
	final ExitEntryDelayFragment fragment;

	ExitValueSaveRunnable(
			final ExitEntryDelayFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
		ExitEntryDelayFragment.saveDelayValue(fragment, "exitValue", fragment.exitDelay);
	}
}
