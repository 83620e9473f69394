/*
 * Handles an offline cloud reply on PaymentPage. When hasResponse is false and the label equals
 * "Almond Offline" ignoring case, it closes the app-wide progress dialog and toasts the label.
 */
package com.solroza.almondplus.subscription;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.StringUtils;

final class PaymentOfflineTask implements Runnable {
    final PaymentPage page;
    final CloudRequest response;

    PaymentOfflineTask(PaymentPage paymentPage, CloudRequest cloudRequest) {
        this.page = paymentPage;
        this.response = cloudRequest;
    }

    public final void run() {
        // This assumes the request is an AlmondResponse; any other type throws ClassCastException.
        AlmondResponse almondResponse = (AlmondResponse) this.response;
        if (!almondResponse.hasResponse && StringUtils.equalsIgnoreCaseNullSafe(almondResponse.label, "Almond Offline")) {
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.page.activity, almondResponse.label, 0).show();
        }
    }
}
