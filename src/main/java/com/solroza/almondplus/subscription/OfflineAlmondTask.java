/*
 * Checks a cloud reply on the plans screen. If the reply has no response and its label equals
 * "Almond offline" ignoring case, it closes the plans progress dialog and toasts the label;
 * otherwise it does nothing.
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class OfflineAlmondTask implements Runnable {
    final CloudRequest response;
    final Subscription_Plans plans;

    OfflineAlmondTask(Subscription_Plans subscription_plans, CloudRequest cloudRequest) {
        this.plans = subscription_plans;
        this.response = cloudRequest;
    }

    public final void run() {
        // This assumes the request is an AlmondResponse; any other type throws ClassCastException.
        AlmondResponse almondResponse = (AlmondResponse) this.response;
        if (!almondResponse.hasResponse && StringUtils.equalsIgnoreCaseNullSafe(almondResponse.label, "Almond offline")) {
            // Unlike PaymentOfflineTask, this closes the screen's own dialog rather than the
            // static AlmondPlusActivity one.
            AlmondProgressDialog.dismissProgress(this.plans.progressDialog);
            AppUtils.showToast(almondResponse.label, this.plans.activity);
        }
    }
}
