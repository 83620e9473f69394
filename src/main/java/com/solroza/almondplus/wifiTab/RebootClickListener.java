package com.solroza.almondplus.wifiTab;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.request.RouterRequest;

/**
 * The confirm button of the reboot dialog: the almond is asked to reboot; its reply (7008, type
 * 1) closes the progress dialog.
 */
final class RebootClickListener implements View.OnClickListener {
    final RouterFragment fragment;
    final ActionDialog dialog;

    RebootClickListener(RouterFragment fragment, ActionDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        new SendRequestTask().execute(new RouterRequest("RebootRouter", "RebootRouter", null));
        AlmondPlusActivity.showProgressDialog(fragment.getString(R.string.operation_in_progress_text), null, 0);
    }
}
