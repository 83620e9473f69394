package com.solroza.almondplus.moreTab;

import android.view.View;

/**
 * Back button handler. It runs container.cancel(), which hides the keyboard before getFragmentManager().popBackStack().
 */
final class HideKeyboardClickListener implements View.OnClickListener {
	
	final DebugLogFragment container;

	HideKeyboardClickListener(DebugLogFragment container) {
		super();
		this.container = container;
	}

	public final void onClick(View view) {
		container.cancel();
	}
}
