/*
 * Dispatches clicks on the More tab by view id. Most ids start an activity from the fragment, some
 * swap the parent container to another fragment, one opens the image picker, one posts the store
 * launch to the UI thread and one begins logout. The fragment owns the screen; this listener only
 * reads its activity, its parent fragment and its activity field.
 */
package com.solroza.almondplus.moreTab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.accounts.Accounts;
import com.solroza.almondplus.affiliation.CloudAffiliation;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.cloud.ActionBackgroundTask;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.notification.request.RegistrationRequest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.subscription.MySubscription;
import com.solroza.almondplus.util.Logger;

final class MoreClickListener implements View.OnClickListener {
	/**
	 * PlayStoreLauncher also reads the fragment through this field.
	 */
	final MoreFragment fragment;

	MoreClickListener(MoreFragment moreFragment) {
		this.fragment = moreFragment;
	}

	@Override
	public final void onClick(final View view) {
		int id = view.getId();

		switch (id) {
			case R.id.moreTab_Affiliation:
				Intent intent;
				// Connection type 1 opens the local affiliation screen, tagged as coming from
				// "Login"; any other type opens the cloud one.
				if (ConnectionManager.connectionType == 1) {
					intent = new Intent(fragment.getActivity(), LocalAffiliation.class);
					intent.putExtra("from", "Login");
				} else {
					intent = new Intent(fragment.getActivity(), CloudAffiliation.class);
				}
				fragment.startActivity(intent);
				break;
			case R.id.imageViewProfile:
				fragment.openImagePicker();
				break;
			// Accounts and AlmondSetting open the same Accounts activity, told apart only by the
			// "Screen" extra.
			case R.id.moreTab_Accounts: {
				intent = new Intent(fragment.getActivity(), Accounts.class);
				intent.putExtra("Screen", "Accounts");
				fragment.startActivity(intent);
			}
			break;
			case R.id.moreTab_mySusbcription: {
				intent = new Intent(fragment.getActivity(), MySubscription.class);
				fragment.startActivity(intent);
				break;
			}
			case R.id.moreTab_AlmondSetting: {
				intent = new Intent(fragment.getActivity(), Accounts.class);
				intent.putExtra("Screen", "AlmondList");
				fragment.startActivity(intent);
			}
			break;
			case R.id.moreTab_helpCenter:
				// Each of these three cases needs the parent to be a ContainerFragment; help
				// center and debug log skip the switch when there is no parent.
				if (fragment.getParentFragment() != null) {
					((ContainerFragment) fragment.getParentFragment()).switchFragment(
							new HelpCenterFragment(), true);
				}
				break;
			case R.id.landing_diagnostics_layout:
				((ContainerFragment) fragment.getParentFragment()).switchFragment(
						new DiagnosticsFragment(), true);
				break;
			case R.id.more_debugLog:
				if (fragment.getParentFragment() != null) {
					((ContainerFragment) fragment.getParentFragment()).switchFragment(
							new DebugLogFragment(), true);
				}
				break;
			case R.id.moreTab_rateus:
				// The store launch runs as a Runnable on the UI thread of the fragment's activity.
				fragment.getActivity().runOnUiThread(new PlayStoreLauncher(this));
				break;
			// Shows a progress dialog, then sends a logout registration request built from the
			// stored GCM registration id, an empty string when none is stored, through a
			// background task.
			case R.id.moreTab_Logout: {
				AlmondPlusActivity.showProgressDialog(fragment.getActivity()
								.getResources().getString(R.string.logout_message),
						null, 0);
				Logger.d("Almond+", "Logout clicked");
				Context context = fragment.getActivity().getApplicationContext();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				String regId = prefs.getString("GCM_REGID", "");
				CloudRequest request = new RegistrationRequest(regId, null, "Logout", 1900);
				new ActionBackgroundTask(null, null).execute(request);
			}
			break;
			// My preferences and the moreTab_debugLog row both open MyPreferences; the "type"
			// extra picks the preference view or the camera list.
			case R.id.moreTab_MyPreferences:
				intent = new Intent(fragment.activity, MyPreferences.class);
				intent.putExtra("type", "preference");
				fragment.startActivity(intent);
				break;
			case R.id.moreTab_debugLog:
				 intent = new Intent(fragment.activity, MyPreferences.class);
				intent.putExtra("type", "cameraList");
				fragment.startActivity(intent);
				break;
			// Opens the cloud login screen with logoutAll set to the string "true".
			case R.id.moreTab_logoutAll:
				intent = new Intent(fragment.activity, CloudLogin.class);
				intent.putExtra("logoutAll", "true");
				fragment.startActivity(intent);
				break;
		}
	}
}
