/*
 * Handles taps on the layout around a row's type icon. It reads the mode tag from the toggle icon
 * it was given rather than from the clicked view, so tapping the surrounding area sends the same
 * selection update to RecentActivityFilter.updateSelection as tapping the icon itself.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.util.ParseUtils;

final class ToggleIconClickListener implements View.OnClickListener {
	final RecentActivityAdapter adapter;
	final ImageView icon;
	final DeviceNode item;

	ToggleIconClickListener(RecentActivityAdapter adapter, ImageView icon,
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
