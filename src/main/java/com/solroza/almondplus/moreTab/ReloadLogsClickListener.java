/*
 * Shows a toast, then rereads the DebugLogs file into DebugLogFragment's text view through
 * updateLogText.
 */
package com.solroza.almondplus.moreTab;

import android.view.View;
import android.widget.Toast;

final class ReloadLogsClickListener  implements View.OnClickListener {
	
	final DebugLogFragment container;

	ReloadLogsClickListener(DebugLogFragment container) {
		super();
		this.container = container;
	}

	public final void onClick(View view) {
		Toast.makeText(container.context, "Reloading Logs...", Toast.LENGTH_SHORT).show();
        container.updateLogText();
	}
}
