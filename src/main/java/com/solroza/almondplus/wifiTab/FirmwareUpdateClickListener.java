package com.solroza.almondplus.wifiTab;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.devices.client.ClientCommand;

/**
 * The confirm button of the reset dialog: the almond is asked to remove all its clients
 * (RemoveAllClients); the client list update that follows closes the progress dialog.
 */
final class FirmwareUpdateClickListener implements View.OnClickListener {
    final RouterFragment fragment;
    final ActionDialog dialog;

    FirmwareUpdateClickListener(RouterFragment fragment, ActionDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        new SendRequestTask().execute(new ClientCommand((byte) 0));
        AlmondPlusActivity.showProgressDialog(fragment.getString(R.string.operation_in_progress_text), null, 0);
    }
}
