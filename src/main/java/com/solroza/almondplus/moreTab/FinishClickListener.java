/*
 * Closes the wrapped preferences activity when its view is clicked, by calling finish on it.
 */
package com.solroza.almondplus.moreTab;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final MyPreferences activity;

	FinishClickListener(MyPreferences activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();

	}

}
