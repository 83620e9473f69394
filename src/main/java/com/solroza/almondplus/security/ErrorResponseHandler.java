/*
 * Handles replies to command 300011. It dismisses the progress dialog and shows the reply's own
 * label as a toast when the reply reports no success.
 */
package com.solroza.almondplus.security;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;

final class ErrorResponseHandler implements Runnable {
    final AccessListFragment owner;
    final CloudRequest response;

    ErrorResponseHandler(AccessListFragment owner, CloudRequest response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        // The reply must be an AlmondResponse; any other CloudRequest type throws
        // ClassCastException here.
        AlmondResponse cmd = (AlmondResponse) response;
        // A successful reply only closes the progress; the screen stays as it is.
        if (!cmd.hasResponse) {
            AppUtils.hideKeyboard(owner.getActivity());
            owner.messageToast = Toast.makeText(owner.activity, cmd.label, Toast.LENGTH_SHORT);
            owner.messageToast.show();
        }
    }
}
