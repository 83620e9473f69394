/*
 * Handles taps on a row's value indicator layout and repeats the expand toggling of the icon,
 * label and right-layout listeners. It flips subExpandState for the "main" "Recent Activity" row.
 * For "sub" rows it flips deviceExpandState when the name contains "Smart" and clientExpandState
 * otherwise. Every tap ends with refreshList, even one that changed nothing.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;

import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.util.StringUtils;

final class SecondaryClickListener implements View.OnClickListener {
	final RecentActivityAdapter adapter;
	final DeviceNode item;

	SecondaryClickListener(RecentActivityAdapter adapter, DeviceNode item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (StringUtils.equalsIgnoreCaseNullSafe(item.role, "main")) {
			if (item.name.contains("Recent Activity")) {
				// The ternary reads the current value and writes its opposite. Example: "expand"
				// in lower case compares equal to "Expand" and so becomes "DontExpand".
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
				// Any "sub" row whose name lacks "Smart" lands here, so every non-"Smart"
				// sub-header shares the single clientExpandState.
				this.adapter.filter.clientExpandState = StringUtils
						.equalsIgnoreCaseNullSafe(
								this.adapter.filter.clientExpandState, "Expand") ? "DontExpand"
						: "Expand";
			}
		}
		this.adapter.filter.refreshList();
	}
}
