/*
 * Save button for the cloud IP dialog. It closes the keyboard, stores the typed text as
 * SdkConfig.serverHost, toasts the new host with a prompt to restart the cloud connection, and
 * dismisses the dialog held in progressDialog.
 */
package com.solroza.almondplus.moreTab;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.AppUtils;

final class SaveCloudIpClickListener implements View.OnClickListener {
	
	final DebugLogFragment container;
	final EditText ipInput;
	
	SaveCloudIpClickListener(DebugLogFragment container, EditText ipInput) {
		super();
		this.container = container;
		this.ipInput = ipInput;
	}

		public final void onClick(View view) {
			
			AppUtils.hideKeyboard(container.getActivity());
			// The text is stored exactly as typed, so an empty field sets an empty host.
			SdkConfig.serverHost = ipInput.getText().toString();
			Toast.makeText(
					container.context,
	                "Please restart your cloud connection." +
	                " Your Cloud Server IP is changed to " + SdkConfig.serverHost,
	                Toast.LENGTH_SHORT).show();

			container.progressDialog.dismiss();
		}
	}
