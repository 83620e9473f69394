/*
 * Click listener that opens the HomeSecurity screen through redirectToScreen only when
 * Dashboard.isModeRestricted returns true. Otherwise it shows a toast from a string resource on
 * the plans activity.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

final class HomeSecurityClickListener implements View.OnClickListener {
    final Subscription_Plans plans;

    HomeSecurityClickListener(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void onClick(View view) {
        if (Dashboard.isModeRestricted()) {
            this.plans.redirectToScreen("HomeSecurity");
        } else {
            AppUtils.showToast(this.plans.resources.getString(2131232244), this.plans.activity);
        }
    }
}
