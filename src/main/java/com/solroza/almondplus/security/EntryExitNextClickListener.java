/*
 * Handles the header Done/Next tap of ExitEntryDelayFragment by saving the value on the screen
 * being shown. On the EntryExitDelay screen it saves the entry delay, which saveDelayValue chains
 * into the exit delay; on any other screen it saves the siren timeout.
 */
package com.solroza.almondplus.security;

import android.view.View;

import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class EntryExitNextClickListener implements View.OnClickListener {
	final ExitEntryDelayFragment fragment;

	EntryExitNextClickListener(
			final ExitEntryDelayFragment fragment
	) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {

		// Both branches make the same save calls and differ only in the log text; the settings and
		// wizard paths diverge later, inside saveDelayValue and the response runnables.
		if (StringUtils.equalsIgnoreCaseNullSafe(fragment.from, "settings")) {
			if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "EntryExitDelay")) {
				Logger.d("ExitEntry", "done Pressed : exit entry");
				ExitEntryDelayFragment.saveDelayValue(fragment, "entryValue", fragment.entryDelay);
			} else {
				Logger.d("ExitEntry", "done Pressed : sirenTimer");
				ExitEntryDelayFragment.saveDelayValue(fragment, "sirenValue", fragment.sirenTimeout);
			}
		} else {
			if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "EntryExitDelay")) {
				Logger.d("ExitEntry", "next Pressed : exit entry");
				ExitEntryDelayFragment.saveDelayValue(fragment, "entryValue", fragment.entryDelay);
			} else {
				Logger.d("ExitEntry", "next Pressed : sirenTimer");
				ExitEntryDelayFragment.saveDelayValue(fragment, "sirenValue", fragment.sirenTimeout);
			}
		}
	}
}
