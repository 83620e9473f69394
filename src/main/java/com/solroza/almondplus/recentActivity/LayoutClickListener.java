/*
 * Handles taps on a row's right-hand indicator layout with the same expand toggling as the icon
 * and label listeners. It flips subExpandState for the "main" row named with "Recent Activity". On
 * "sub" rows it flips deviceExpandState when the name contains "Smart" and clientExpandState
 * otherwise. After that it always calls the filter's refreshList.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;

import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.util.StringUtils;

final class LayoutClickListener implements View.OnClickListener {
	final RecentActivityAdapter adapter;
	final DeviceNode item;

	LayoutClickListener(RecentActivityAdapter adapter, DeviceNode item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "main")) {
			if (item.name.contains("Recent Activity")) {
				// Two taps return the state to where it started, except that a null or
				// unrecognised value first becomes "Expand".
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
		// Always reached, whatever the role, so tapping a leaf row's right layout also refreshes
		// the list.
		this.adapter.filter.refreshList();
	}
}
