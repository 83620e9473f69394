/*
 * Opens AlmondStatus's force-remove confirmation, since removeSlave(null) selects the force-remove
 * text and buttons.
 */
package com.solroza.almondplus.wifiTab.mesh;

final class RemoveSlaveDelayedRunnable implements Runnable
{
	final RemoveSlaveRunnable runnable;

	RemoveSlaveDelayedRunnable(RemoveSlaveRunnable runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public final void run()
	{
		runnable.activity.removeSlave(null);

	}
}
