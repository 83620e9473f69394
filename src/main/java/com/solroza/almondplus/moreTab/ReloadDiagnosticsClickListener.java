package com.solroza.almondplus.moreTab;

import android.view.View;

/**
 * Wired to the back image in DiagnosticsFragment. It calls getFragmentManager().popBackStack(), the same call as the
 * fragment's cancel().
 */
final class ReloadDiagnosticsClickListener implements View.OnClickListener {
	
	final DiagnosticsFragment container;

	ReloadDiagnosticsClickListener(DiagnosticsFragment container) {
		super();
		this.container = container;
	}

	public void onClick(View view) {
		container.getFragmentManager().popBackStack();
	}
}
