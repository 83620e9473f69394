/*
 * Runs after a failed cancel request on the plans screen: it closes that screen's progress dialog,
 * then shows a fixed retry toast on its activity.
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.AppUtils;

final class CancelFailureTask implements Runnable {
    final Subscription_Plans plans;

    CancelFailureTask(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.plans.progressDialog);
        AppUtils.showToast("Unable to cancel subscription try again", this.plans.activity);
    }
}
