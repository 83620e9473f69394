/*
 * Clears the mesh screen's connection-lost flag, closes the given action dialog and shows a
 * reconnecting progress dialog for 5000 ms, whose dismissal starts the reconnect.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class AddDialogClickListener implements View.OnClickListener
{
	final ActionDialog dialog;

	final Mesh_Refactor refactor;

	AddDialogClickListener(Mesh_Refactor refactor, ActionDialog dialog)
	{
		this.refactor = refactor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		refactor.connectionLost = false;
		dialog.dismiss();

		// The returned dialog replaces refactor.alertDialog, so later response handlers dismiss
		// this one.
		refactor.alertDialog = AlmondProgressDialog.showProgress(refactor.activity, refactor.resources.getString(R.string.reconnecting_message), null, refactor.alertDialog, 5000);
		refactor.alertDialog.setOnDismissListener(new AddDialogDismissListener(this));
	}
}
