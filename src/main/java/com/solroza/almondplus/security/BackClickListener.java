/*
 * Forwards a tap on the header back button to ExitEntryDelayFragment.cancel(), which decides which
 * screen to show next.
 */
package com.solroza.almondplus.security;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final ExitEntryDelayFragment fragment;

	BackClickListener(
			final ExitEntryDelayFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		fragment.cancel();
	}
}
