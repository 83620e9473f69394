/*
 * Shows the reason from a StatusRequest payload inside AccessListFragment's progress dialog, after
 * closing the activity-wide progress dialog. The response must be a StatusRequest or the cast
 * throws. A null payload leaves the dialog's status text untouched.
 */
package com.solroza.almondplus.security;

import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.StatusRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class ExitEntryErrorRunnable implements Runnable {
	final AccessListFragment fragment;
	final CloudRequest response;

	ExitEntryErrorRunnable(
			final AccessListFragment fragment,
			final CloudRequest response
	) {
		this.fragment = fragment;
		this.response = response;
	}

	@Override
	public final void run() {
		AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
		StatusRequest statusRequest = (StatusRequest) response;
		JSONObject statusPayLoad = statusRequest.payload;
		if (statusPayLoad != null) {
			// Requires fragment.progressDialog to be non-null and to contain a loginstatus view.
			TextView errorTextView = (TextView) fragment.progressDialog.findViewById(R.id.loginstatus);
			errorTextView.setVisibility(View.VISIBLE);
			try {
				// If the payload has no "Reason" key, getString throws JSONException and the fixed
				// connection message is shown instead.
				errorTextView.setText(statusPayLoad.getString("Reason"));
			} catch (JSONException e) {
				errorTextView.setText(fragment.getString(R.string.almond_web_doesnt_accept_connection));
				e.printStackTrace();
			}
		}
	}
}
