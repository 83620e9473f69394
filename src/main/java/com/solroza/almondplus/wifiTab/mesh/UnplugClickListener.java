/*
 * Handles a click on an action dialog that carries an alert message. The work goes through
 * runOnUiThread to UnplugRunnable, which dismisses the dialog and picks the next wizard screen.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class UnplugClickListener implements View.OnClickListener
{
	final ActionDialog dialog;
	final String message;
	final Mesh_Refactor refactor;

	UnplugClickListener(Mesh_Refactor refactor, ActionDialog dialog, String message)
	{
		this.refactor = refactor;
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public final void onClick(View v)
	{

		refactor.runOnUiThread(new UnplugRunnable(this));

	}

}
