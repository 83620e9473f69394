/*
 * After the reconnecting progress dialog closes, starts the mesh socket when
 * ConnectionManager.connectionType is 1, then calls ConnectionManager.connectPreferred in every
 * case.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.content.DialogInterface;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.websocket.AlmondSocketManager;

final class AddDialogDismissListener implements DialogInterface.OnDismissListener
{
	final AddDialogClickListener parent;

	AddDialogDismissListener(AddDialogClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onDismiss(DialogInterface d)
	{
		if (ConnectionManager.connectionType == 1)
		{
			new AlmondSocketManager().startMeshSocket();
		}
		ConnectionManager.connectPreferred();
	}
}
