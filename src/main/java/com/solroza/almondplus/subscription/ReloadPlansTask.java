/*
 * Closes the plans progress dialog and then calls openCloudLogin on the plans screen, in that
 * order.
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ReloadPlansTask implements Runnable {
    final Subscription_Plans plans;

    ReloadPlansTask(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.plans.progressDialog);
        this.plans.openCloudLogin();
    }
}
