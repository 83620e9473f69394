package com.solroza.almondplus.wifiTab;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.request.RouterRequest;

/**
 * The update button of the firmware dialog: the almond is asked to update to the latest version
 * found; its progress arrives as 7009.
 */
final class FirmwareUpdateDialogListener implements DialogInterface.OnClickListener {
    final RouterFragment fragment;
    final Resources resources;

    FirmwareUpdateDialogListener(RouterFragment fragment, Resources resources) {
        this.fragment = fragment;
        this.resources = resources;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new SendRequestTask().execute(new RouterRequest("FirmwareUpdate", fragment.latestFirmware, null));
        AlmondPlusActivity.showProgressDialog(resources.getString(R.string.operation_in_progress_text), null, 0);
    }
}
