/*
 * Closes the activity-wide progress dialog, then the AccessListFragment's own dialog when one
 * exists. It then shows the settings-saved toast and redraws the list with refreshList().
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.AppUtils;

final class DismissAndSaveRunnable implements Runnable {
	final AccessListFragment fragment;

	DismissAndSaveRunnable(
			final AccessListFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
		// The fragment's own dialog may never have been created, so it is dismissed only when
		// present.
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		AppUtils.showToast(fragment.getString(R.string.settings_saved), fragment.activity);
		fragment.refreshList();
	}
}
