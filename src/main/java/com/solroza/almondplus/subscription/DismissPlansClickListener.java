/*
 * Click listener that closes the plans screen's popup. Unlike CancelSuccessTask, it does not check
 * whether the popup is null.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

final class DismissPlansClickListener implements View.OnClickListener {
    final Subscription_Plans plans;

    DismissPlansClickListener(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void onClick(View view) {
        this.plans.popup.dismiss();
    }
}
