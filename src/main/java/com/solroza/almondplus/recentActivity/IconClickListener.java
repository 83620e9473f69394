/*
 * Handles taps on a row's toggle icon by reading back the mode that the adapter stored as the
 * icon's string tag. It parses that mode to an int and passes it, with the row's node, to
 * RecentActivityFilter.updateSelection.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.util.ParseUtils;

final class IconClickListener implements View.OnClickListener {
	final RecentActivityAdapter adapter;
	final ImageView icon;
	final DeviceNode item;

	IconClickListener(RecentActivityAdapter adapter, ImageView icon,
			DeviceNode item) {
		this.adapter = adapter;
		this.icon = icon;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		String tag = this.icon.getTag().toString();
		RecentActivityFilter.updateSelection(adapter.filter, item,
				ParseUtils.toInt(tag));
	}
}
