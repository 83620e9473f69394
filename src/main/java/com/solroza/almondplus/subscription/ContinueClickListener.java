/*
 * Click listener that calls the plans screen's showPlans on any tap, ignoring the clicked view.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
    final Subscription_Plans plans;

    ContinueClickListener(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void onClick(View view) {
        this.plans.showPlans();
    }
}
