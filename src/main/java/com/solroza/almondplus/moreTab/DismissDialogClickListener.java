/*
 * Cancel button for the cloud IP dialog. It dismisses the dialog held in
 * DebugLogFragment.progressDialog, then closes the soft keyboard.
 */
package com.solroza.almondplus.moreTab;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class DismissDialogClickListener implements View.OnClickListener {
	
	final DebugLogFragment container;
	
	DismissDialogClickListener(DebugLogFragment container) {
		super();
		this.container = container;
	}
	
	@Override
	public final void onClick(View view) {
		container.progressDialog.dismiss();
		AppUtils.hideKeyboard(container.getActivity());
	}
}
