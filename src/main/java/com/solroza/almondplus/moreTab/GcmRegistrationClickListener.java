/*
 * Shows the progress dialog, logs the stored GCM_REGID preference, passes that value to
 * NotificationRegistrar.registerInBackground, then reads and logs the preference again.
 */
package com.solroza.almondplus.moreTab;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.notification.NotificationRegistrar;
import com.solroza.almondplus.util.Logger;

final class GcmRegistrationClickListener implements View.OnClickListener {

	final DiagnosticsFragment container;

	GcmRegistrationClickListener(DiagnosticsFragment container) {
		super();
		this.container = container;
	}

	public final void onClick(View view) {
		// The dialog is not dismissed here. DiagnosticsFragment.notify dismisses it when a code
		// 282 response arrives.
		container.showProgressDialog(container.getContext(), container.getContext().getResources().getString(R.string.MESSAGE_REQUEST_IN_PROGRESS));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(container.getContext());
        // When no id is stored yet, regId is "" and that empty value is passed on.
        String regId = sp.getString("GCM_REGID", "");
        Logger.e(container.logTag, "reg id before : "+ regId);
        NotificationRegistrar.registerInBackground(container.getContext(), regId);
        // The value is read again right after registerInBackground returns, and only for the log.
        regId = sp.getString("GCM_REGID", "");
        Logger.e(container.logTag, "reg id after : "+ regId);
	}
}
