/*
 * Used after a failed RemoveSlaveMobile; passes RemoveSlaveDelayedRunnable to the activity's
 * runOnUiThread to offer force removal.
 */
package com.solroza.almondplus.wifiTab.mesh;

final class RemoveSlaveRunnable implements Runnable
{
	final AlmondStatus activity;

	RemoveSlaveRunnable(AlmondStatus activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.activity.runOnUiThread(new RemoveSlaveDelayedRunnable(this));
	}
}
