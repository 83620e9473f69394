/*
 * Handles a status notification on the delay screen. Only a response with hasResponse false and a
 * label equal to "Almond offline", ignoring case, closes the progress dialog and shows that label
 * as a toast. Any other status is only logged and leaves the dialog open. The response must be an
 * AlmondResponse or the cast throws.
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class OfflineReasonRunnable implements Runnable {
	final ExitEntryDelayFragment fragment;
	final CloudRequest response;

	OfflineReasonRunnable(
			final ExitEntryDelayFragment fragment,
			final CloudRequest response
	) {
		this.fragment = fragment;
		this.response = response;
	}

	@Override
	public final void run() {
		AlmondResponse tempResponse = (AlmondResponse) response;
		Logger.d("ExitEntry", "resaon : " + tempResponse.label);
		if (!tempResponse.hasResponse && StringUtils.equalsIgnoreCaseNullSafe(tempResponse.label, "Almond offline")) {
			AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
			AppUtils.showToast(tempResponse.label, fragment.getContext());
		}
	}
}
