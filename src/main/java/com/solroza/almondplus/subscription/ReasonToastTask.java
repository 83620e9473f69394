/*
 * Handles a failed plans request: it closes the plans progress dialog and shows a toast of "Reason
 * : " followed by the response's commandName, for example "Reason : X".
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.util.AppUtils;

final class ReasonToastTask implements Runnable {
    final SubscriptionResponse planInfo;
    final Subscription_Plans plans;

    ReasonToastTask(Subscription_Plans subscription_plans, SubscriptionResponse subscriptionResponse) {
        this.plans = subscription_plans;
        this.planInfo = subscriptionResponse;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.plans.progressDialog);
        AppUtils.showToast("Reason : " + this.planInfo.commandName, this.plans.activity);
    }
}
