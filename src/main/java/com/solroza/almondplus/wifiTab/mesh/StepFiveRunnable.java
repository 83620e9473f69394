/*
 * When run, moves the Mesh_Refactor add-node wizard to screen 5.
 */
package com.solroza.almondplus.wifiTab.mesh;

final class StepFiveRunnable implements Runnable
{
	final Mesh_Refactor refactor;

	StepFiveRunnable(Mesh_Refactor refactor)
	{
		this.refactor = refactor;
	}

	@Override
	public final void run()
	{
		refactor.showScreen(5);
	}
}
