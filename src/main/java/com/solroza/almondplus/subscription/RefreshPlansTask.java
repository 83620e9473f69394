/*
 * Closes the plans progress dialog, and calls startTheConnectionProcess only when the static
 * deepLinkUri is set; with no deep link it just hides the dialog.
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class RefreshPlansTask implements Runnable {
    final Subscription_Plans plans;

    RefreshPlansTask(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.plans.progressDialog);
        if (Subscription_Plans.deepLinkUri != null) {
            this.plans.startTheConnectionProcess();
        }
    }
}
