/*
 * Cancel handler for the location-name dialog: it dismisses the fragment's progressDialog and
 * hides the soft keyboard.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(DeviceEditFragment deviceeditfragment) {
        this.fragment = deviceeditfragment;
        
    }

    public void onClick(View view) {
        // progressDialog must already be set by LocationNameClickListener through createDialog
        // before this button can be clicked.
        this.fragment.progressDialog.dismiss();
        AppUtils.hideKeyboard(this.fragment.getActivity());
    }

    private final DeviceEditFragment fragment;
}
