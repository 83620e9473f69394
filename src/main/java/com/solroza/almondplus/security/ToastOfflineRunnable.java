/*
 * Runs when a setting reply has hasResponse false. It closes the activity-wide progress dialog and
 * shows the network-error toast, leaving the delay screen and its unsaved values as they are.
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.AppUtils;

final class ToastOfflineRunnable implements Runnable {
	final ExitEntryDelayFragment fragment;

	ToastOfflineRunnable(
			final ExitEntryDelayFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
		AppUtils.showToast(fragment.getResources().getString(R.string.network_error), fragment.getContext());
	}
}
