/*
 * Handles taps on a row's name label with the same toggle rules as the expand icon, so the label
 * and the arrow act as one control. On a "main" row named with "Recent Activity" it flips
 * subExpandState. On a "sub" row it flips deviceExpandState for names containing "Smart" and
 * clientExpandState for the rest. It then refreshes the list.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;

import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.util.StringUtils;

final class LabelClickListener implements View.OnClickListener {
	final RecentActivityAdapter adapter;
	final DeviceNode item;

	LabelClickListener(RecentActivityAdapter adapter, DeviceNode item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "main")) {
			if (item.name.contains("Recent Activity")) {
				this.adapter.filter.subExpandState = StringUtils
						.equalsIgnoreCaseNullSafe(
								this.adapter.filter.subExpandState, "Expand") ? "DontExpand"
						: "Expand";
			}
		}
		// The two role checks exclude each other, so at most one expand state changes per tap; the
		// "main" check is case-insensitive and each name check is case-sensitive.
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
		// The refresh is called even when nothing was toggled, for example on a device or client
		// row.
		this.adapter.filter.refreshList();
	}
}
