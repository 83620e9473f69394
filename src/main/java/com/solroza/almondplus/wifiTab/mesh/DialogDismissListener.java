/*
 * When the watched dialog is dismissed, shows the mesh timeout alert, but only on wizard screen 4
 * while connectionLost is false, so a timeout never stacks on the connection-lost dialog.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.content.DialogInterface;

import com.solroza.almondplus.R;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final Mesh_Refactor refactor;

	DialogDismissListener(Mesh_Refactor refactor)
	{
		this.refactor = refactor;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{

		if (refactor.currentScreen == 4 && (!refactor.connectionLost))
		{
			refactor.showAlert(refactor.resources.getString(R.string.mesh_timeout_message));
		}
	}

}
