/*
 * AlmondStatus.notify posts this to the UI thread. It shows its toast through AppUtils, using the
 * activity as both string source and context.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class ShowMessageRunnable implements Runnable
{

	final AlmondStatus activity;

	ShowMessageRunnable(AlmondStatus activity)
	{
		this.activity = activity;
	}

	/**
	 * Confirms with a toast that RemoveSlaveMobile or ForceRemoveSlaveMobile succeeded.
	 */
	@Override
	public final void run()
	{
		AppUtils.showToast(activity.getString(R.string.slave_removed_message), activity);
	}
}
