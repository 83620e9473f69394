/*
 * Shows a toast, passes fixed arguments to ParseUtils.writeDebugLog, then rereads the log file
 * into DebugLogFragment's text view so the result shows at once.
 */
package com.solroza.almondplus.moreTab;

import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.util.ParseUtils;

final class ClearLogsClickListener implements View.OnClickListener {
	
	final DebugLogFragment container;
	
	ClearLogsClickListener(DebugLogFragment container) {
		super();
		this.container = container;
	}

	public final void onClick(View view) {
		Toast.makeText(container.context, "Clearing Logs...", Toast.LENGTH_SHORT).show();
        ParseUtils.writeDebugLog("0", "", container.context, true, false);
        container.updateLogText();
	}
}
