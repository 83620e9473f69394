/*
 * Click listener that passes the tapped view unchanged to the plans screen's forward method.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final Subscription_Plans plans;

    ForwardClickListener(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void onClick(View view) {
        this.plans.forward(view);
    }
}
