/*
 * Removes one named entry from AccessListFragment's emailsMap or pinsMap, chosen by screen name,
 * then redraws the list. On the Share screen it calls confirmRemoval() instead and returns before
 * the redraw. For any other screen name nothing is removed, but the list is still refreshed.
 */
package com.solroza.almondplus.security;

import android.view.View;

import com.solroza.almondplus.util.StringUtils;

final class RemoveEntryClickListener implements View.OnClickListener {
	final AccessListFragment fragment;
	final String entry;

	RemoveEntryClickListener(
			final AccessListFragment fragment,
			final String entry
	) {
		this.fragment = fragment;
		this.entry = entry;
	}

	@Override
	public final void onClick(final View v) {

		if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "AddEmail")) {
			fragment.emailsMap.remove(entry);
		} else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "AddPin"))  {
			fragment.pinsMap.remove(entry);
		} else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "Share"))  {
			AccessListFragment.confirmRemoval(fragment, entry);
			return;
		}
		fragment.refreshList();
	}
}
