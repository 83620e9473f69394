/*
 * Checks the two text inputs of a ShareFragment when the add button is tapped. On the "Share"
 * screen a valid email sends an invite CommandRequest through a SendRequestTask. On "AddEmail" or
 * any other screen name, treated as a PIN screen, an accepted name and value pair is added to the
 * fragment's emailList or additionalPins map and the fragment is closed with cancel(). Every
 * rejected input only shows a toast, leaves both maps unchanged and keeps the screen open. The
 * invite path never calls cancel().
 */
package com.solroza.almondplus.security;

import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONObject;

final class AddAccessClickListener implements View.OnClickListener {
	final ShareFragment fragment;

	AddAccessClickListener(
			final ShareFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// The keyboard is hidden before any check, so it closes whether the input is accepted or
		// rejected.
		AppUtils.hideKeyboard(fragment.getActivity());
		String primaryText;
		primaryText = fragment.primaryInput.getText().toString();
		// The comparison ignores case, so "share" also takes the invite path; every other screen
		// name goes to the add-entry branch.
		if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "Share")) {
			if (!android.util.Patterns.EMAIL_ADDRESS.matcher(primaryText).matches()) {
				Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_valid_email_id), Toast.LENGTH_SHORT).show();
			} else {
				// The previous sessionHandle is passed in, and the handle returned by showProgress
				// replaces it.
				fragment.sessionHandle = AlmondProgressDialog.showProgress(fragment.context, fragment.context.getString(R.string.loading), null, fragment.sessionHandle, 5000);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("CommandType", "UserInviteRequest");
					jsonObject.put("AlmondMAC", CurrentAlmond.getCurrentMac());
					jsonObject.put("EmailID", primaryText);
					jsonObject.put("Password", primaryText);
					jsonObject.put("Android", SdkConfig.serverUrl);
				} catch (Exception e) {
					e.getStackTrace();
				}
				CommandRequest commandRequest = new CommandRequest(1110, jsonObject);
				SendRequestTask sendRequestTask = new SendRequestTask();
				sendRequestTask.execute(commandRequest);
			}
		} else {
			String secondaryText;
			secondaryText = fragment.secondaryInput.getText().toString();
			// The name is checked before the value, so when both fields are blank the user sees
			// the name prompt first.
			if (StringUtils.isBlank(secondaryText)) {
				Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_text_name), Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isBlank(primaryText)) {
				// An empty value gets an email prompt on the AddEmail screen and a PIN prompt on
				// every other screen.
				int msg = StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "AddEmail") ? R.string.enter_email : R.string.enter_pin;
				Toast.makeText(fragment.context, fragment.getResources().getString(msg), Toast.LENGTH_SHORT).show();
			} else {
				if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "AddEmail")) {
					if (!android.util.Patterns.EMAIL_ADDRESS.matcher(primaryText).matches()) {
						Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_valid_email_id), Toast.LENGTH_SHORT).show();
						return;
					} else if (fragment.emailList.containsKey(secondaryText)) {
						Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_unique_name), Toast.LENGTH_SHORT).show();
						return;
					} else if (fragment.emailList.values().contains(primaryText)) {
						Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_not_existing_email), Toast.LENGTH_SHORT).show();
						return;
					}
					fragment.emailList.put(secondaryText, primaryText);
				} else {
					// Only the length is checked here: "12345" is rejected and "1234" passes.
					if (primaryText.length() != 4) {
						Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_4_digit_pin), Toast.LENGTH_SHORT).show();
						return;
					} else if (StringUtils.equalsNullSafe(secondaryText, "master") || StringUtils.equalsNullSafe(secondaryText, "d")) {
						Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_unique_additional_name), Toast.LENGTH_SHORT).show();
						return;
					} else if (fragment.additionalPins.containsKey(secondaryText)) {
						Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_unique_name), Toast.LENGTH_SHORT).show();
						return;
					} else if (fragment.additionalPins.values().contains(primaryText) ||
							StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.pinValue, primaryText) ||
							StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.screenPin, primaryText)) {
						Toast.makeText(fragment.context, fragment.getResources().getString(R.string.enter_not_existing_pin), Toast.LENGTH_SHORT).show();
						return;
					}
					fragment.additionalPins.put(secondaryText, primaryText);
				}
				// cancel() is reached only after a successful put, so the fragment closes only
				// with a stored entry.
				fragment.cancel();
			}
		}
	}
}
