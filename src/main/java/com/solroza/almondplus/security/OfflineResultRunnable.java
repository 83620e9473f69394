/*
 * Runs on the UI thread for response code 300011 from SecurityPinFragment.notify. When the
 * response has no payload and its label is "Almond Offline" in any case, it dismisses the shared
 * progress dialog and shows the label as a toast. Any other response is ignored and leaves the
 * dialog as it was.
 */
package com.solroza.almondplus.security;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.StringUtils;

final class OfflineResultRunnable implements Runnable {

    final SecurityPinFragment fragment;
    final CloudRequest response;

    OfflineResultRunnable(final SecurityPinFragment fragment, final CloudRequest response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public final void run() {
        // The cast requires the response to be an AlmondResponse; any other CloudRequest type
        // throws here.
        AlmondResponse aResponse = (AlmondResponse) response;
        if (!aResponse.hasResponse && StringUtils.equalsIgnoreCaseNullSafe(aResponse.label, "Almond Offline")) {
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
            Toast.makeText(fragment.context, aResponse.label, Toast.LENGTH_SHORT).show();
        }
    }
}
