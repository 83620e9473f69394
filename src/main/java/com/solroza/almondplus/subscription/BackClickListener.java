/*
 * Click listener that calls the plans screen's deleteSubscription on any tap, ignoring which view
 * was tapped.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final Subscription_Plans plans;

    BackClickListener(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void onClick(View view) {
        this.plans.deleteSubscription();
    }
}
