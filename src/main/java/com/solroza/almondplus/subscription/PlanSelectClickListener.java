/*
 * Handles a tap on a subscription entry. The view's tag is used as a MAC key into
 * subscriptionsByMac, and the match becomes the static currentSubscription. The screen is then
 * redrawn, and an open details popup is closed.
 */
package com.solroza.almondplus.subscription;

import android.content.Context;
import android.view.View;

import com.solroza.almondplus.model.Almond;

final class PlanSelectClickListener implements android.view.View.OnClickListener {
    final Context context;
    final SubscriptionHolder holder;

    PlanSelectClickListener(SubscriptionHolder subscriptionHolder, Context context) {
        this.holder = subscriptionHolder;
        this.context = context;
    }

    public final void onClick(View view) {
        MySubscription.currentSubscription = (Almond) MySubscription.subscriptionsByMac.get(view.getTag().toString());
        ((MySubscription)context).refreshSubscriptionView();
        // The popup is dismissed only if it exists and is showing.
        if (!(this.holder.subscription.detailsPopup == null || !this.holder.subscription.detailsPopup.isShowing())) {
            this.holder.subscription.detailsPopup.dismiss();
        }
    }
}
