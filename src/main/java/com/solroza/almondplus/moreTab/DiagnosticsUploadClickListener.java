/*
 * Starts a diagnostics run on the selected Almond. It reads _ip, _login, _password and
 * FirmwareVersion from LocalAlmondStore. Only when both IP and version are non-blank does it show
 * the progress dialog and send the commands "ls" and "ps". A firmware version containing "AL3"
 * goes to SystemCommandRunner. Any other version goes to DiagnosticsRunner, started with
 * sendNextCommand.
 */
package com.solroza.almondplus.moreTab;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.DiagnosticsRunner;
import com.solroza.almondplus.cloud.SystemCommandRunner;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.LinkedList;

import org.json.JSONException;

final class DiagnosticsUploadClickListener implements View.OnClickListener {
	
	final DiagnosticsFragment container;
	
	DiagnosticsUploadClickListener(DiagnosticsFragment container) {
		super();
		this.container = container;
	}

	public final void onClick(View view) {
		String ip = "";
		String user = "";
		String pass = "";
		String version = "";
		// A JSONException stops at the first missing key. Fields read before it keep their values
		// and the later ones stay "".
		try {
			ip = LocalAlmondStore.getSelectedAlmond().getString("_ip");
			user = LocalAlmondStore.getSelectedAlmond().getString("_login");
			pass = LocalAlmondStore.getSelectedAlmond().getString("_password");
			version = LocalAlmondStore.getSelectedAlmond().getString("FirmwareVersion");
			Logger.e(container.logTag, "IP : "+ ip + " user : "+ user + "version : "+ version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no IP nothing runs and no dialog is shown.
		if (StringUtils.isBlank(ip)) {
			Logger.e(container.logTag, "no ip");
			return;
		}
		LinkedList commands = new LinkedList();
		commands.add("ls");
		commands.add("ps");
		// With an IP but a blank version, nothing runs and no dialog is shown either.
		if(!StringUtils.isBlank(version)) {
			container.showProgressDialog(container.getContext(), container.getContext().getResources().getString(R.string.MESSAGE_REQUEST_IN_PROGRESS));
			if(version.contains("AL3")) {
				// The runner is built and then dropped. Anything it sends has to start from its
				// constructor.
				new SystemCommandRunner(ip, commands);
			} else {
				DiagnosticsRunner runner = new DiagnosticsRunner(container.getContext(), ip, user, pass, version, commands);
		    	runner.sendNextCommand();
			}
    	}
	}
}
