/*
 * Handles a cloud reply on FinalAmountPage. If the reply has no response and its label equals
 * "Almond Offline" ignoring case, it closes the shared progress dialog and shows the label as a
 * short toast; any other reply is ignored.
 */
package com.solroza.almondplus.subscription;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.StringUtils;

final class FinalAmountOfflineTask implements Runnable {
    final FinalAmountPage page;
    final CloudRequest response;


    FinalAmountOfflineTask(FinalAmountPage finalAmountPage, CloudRequest cloudRequest) {
        this.page = finalAmountPage;
        this.response = cloudRequest;
    }

    public final void run() {
        // The cast assumes the request is an AlmondResponse; any other type throws
        // ClassCastException.
        AlmondResponse almondResponse = (AlmondResponse) this.response;
        if (!almondResponse.hasResponse && StringUtils.equalsIgnoreCaseNullSafe(almondResponse.label, "Almond Offline")) {
            // This closes the static AlmondPlusActivity dialog, not one held by the page.
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
            Toast.makeText(this.page.activity, almondResponse.label, 0).show();
        }
    }
}
