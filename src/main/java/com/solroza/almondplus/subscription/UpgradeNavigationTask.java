/*
 * Finishes an upgrade quote on the plans screen. It closes the progress dialog and opens
 * FinalAmountPage with the chosen months, the source screen, the shown cost, the response amount
 * and plan id, an UPGRADE flag and almondMac.
 */
package com.solroza.almondplus.subscription;

import android.content.Intent;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.util.Logger;

final class UpgradeNavigationTask implements Runnable {
    final SubscriptionResponse planInfo;
    final Subscription_Plans plans;

    UpgradeNavigationTask(Subscription_Plans subscription_plans, SubscriptionResponse subscriptionResponse) {
        this.plans = subscription_plans;
        this.planInfo = subscriptionResponse;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.plans.progressDialog);
        Intent intent = new Intent(this.plans.activity, FinalAmountPage.class);
        intent.putExtra("MONTHS", this.plans.months);
        intent.putExtra("ProfessionalMonitoring", this.plans.screenSource);
        intent.putExtra("COST", this.plans.cost);
        // UCOST puts a dollar sign before the response amount, so 29.99 becomes "$29.99"; COST
        // keeps the plan's own display text.
        intent.putExtra("UCOST", "$" + this.planInfo.amount);
        // PLANID comes from the response, not from the plans screen's planId.
        intent.putExtra("PLANID", this.planInfo.planId);
        intent.putExtra("UPGRADE", true);
        Logger.d("AlmondMac", "Mac subscription plans " + this.plans.almondMac);
        intent.putExtra("AlmondMAC", this.plans.almondMac);
        this.plans.startActivity(intent);
    }
}
