/*
 * Shows the ir_help_note string in an alert dialog when the fragment's help view is clicked.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class HelpClickListener implements View.OnClickListener {
    final IrExtenderFragment fragment;

    HelpClickListener(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.showAlertDialog(this.fragment.context2, this.fragment.context2.getResources().getString(R.string.ir_help_note), true);
    }
}
