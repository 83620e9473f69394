package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.firmware.FirmwareFlags;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;

/**
 * Shows the progress of a firmware update (7009): the percentage while it runs; at 100 the
 * dialog closes, and a failed update closes it with a message.
 */
final class FirmwareResultRunnable implements Runnable {
    final RouterFragment fragment;
    final CloudRequest data;

    FirmwareResultRunnable(RouterFragment fragment, CloudRequest data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        if (FirmwareFlags.updating && FirmwareFlags.retryCount < 100) {
            AlmondPlusActivity.showProgressDialog(fragment.getString(2131232153) + " " + FirmwareFlags.retryCount + "%", null, 0);
        } else {
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
            if (!FirmwareFlags.updating) {
                AppUtils.showToast(fragment.getString(R.string.alaram_msg_cant_send_request), fragment.getActivity());
            }
        }
    }
}
