/*
 * Toggles one of the filter's expand-state strings when an expandable row's expand icon is tapped,
 * then asks the filter to refresh the list. A "main" row toggles subExpandState only if its name
 * contains "Recent Activity". A "sub" row toggles deviceExpandState when its name contains
 * "Smart", and clientExpandState otherwise.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;

import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.util.StringUtils;

final class ExpandClickListener implements View.OnClickListener {
	final RecentActivityAdapter adapter;
	final DeviceNode item;

	ExpandClickListener(RecentActivityAdapter adapter, DeviceNode item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "main")) {
			if (item.name.contains("Recent Activity")) {
				// "Expand" in any case becomes "DontExpand"; any other value, null included,
				// becomes "Expand".
				this.adapter.filter.subExpandState = StringUtils
						.equalsIgnoreCaseNullSafe(
								this.adapter.filter.subExpandState, "Expand") ? "DontExpand"
						: "Expand";
			}
		}
		if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "sub")) {
			if (item.name.contains("Smart")) {
				this.adapter.filter.deviceExpandState = StringUtils
						.equalsIgnoreCaseNullSafe(
								this.adapter.filter.deviceExpandState,
								"Expand") ? "DontExpand" : "Expand";
			} else {
				this.adapter.filter.clientExpandState = StringUtils
						.equalsIgnoreCaseNullSafe(
								this.adapter.filter.clientExpandState, "Expand") ? "DontExpand"
						: "Expand";
			}
		}
		// Runs on every tap, so a "sub1" row or a device or client row changes no state but still
		// triggers a refresh.
		this.adapter.filter.refreshList();
	}
}
