/*
 * Sends the header back button's click to AlmondStatus.onBackPressed, so it acts like the system
 * back key.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

final class BackButtonListener implements View.OnClickListener
{
	final AlmondStatus status;

	BackButtonListener(AlmondStatus status)
	{
		this.status = status;
	}

	@Override
	public final void onClick(View v)
	{
		status.onBackPressed();
	}
}
