/*
 * Cancel-button handler for the custom-name dialog: it closes the dialog held in progressDialog
 * and hides the keyboard, leaving the fragment and its timer running.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class DismissDialogClickListener implements View.OnClickListener {
    final DeviceSetupFragment2 fragment;

    DismissDialogClickListener(DeviceSetupFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.progressDialog.dismiss();
        AppUtils.hideKeyboard(fragment.getActivity());
    }
}
