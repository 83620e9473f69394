/*
 * Handles a tap on a plan row built from a (months, cost) pair. It copies the pair into the plans
 * screen's cost and months, writes a summary into the price view, and moves the highlight from the
 * previously selected row to this one. A plan id of "Cancel" sets popupShown and shows a fixed
 * cancel text; any other id becomes the selected planId.
 */
package com.solroza.almondplus.subscription;

import android.view.View;
import android.widget.RelativeLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class PlanItemClickListener implements View.OnClickListener {
    final String planId;
    final android.support.v4.util.Pair plan;
    final NKTextView priceView;
    final Subscription_Plans plans;

    PlanItemClickListener(Subscription_Plans subscription_plans, android.support.v4.util.Pair plan, String planId, NKTextView priceView) {
        this.plans = subscription_plans;
        this.plan = plan;
        this.planId = planId;
        this.priceView = priceView;
    }

    public final void onClick(View view) {
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.pricedisplay_layout);
        this.plans.cost = (String) this.plan.second;
        this.plans.months = (String) this.plan.first;
        // In the Cancel case the earlier planId is left as it was.
        if (StringUtils.equalsIgnoreCaseNullSafe(this.planId, "Cancel")) {
            this.plans.popupShown = true;
            this.priceView.setText(this.plans.getResources().getString(2131231783));
        } else {
            this.plans.planId = this.planId;
            this.plans.popupShown = false;
            NKTextView textView = this.priceView;
            String template = this.plans.getResources().getString(2131232690);
            Object[] formatArgs = new Object[2];
            formatArgs[0] = this.plans.months;
            formatArgs[1] = this.plans.cost;
            // For example, the pair ("1 Month", "$10") fills the two-argument template with months
            // first, then cost.
            textView.setText(String.format(template, formatArgs));
        }
        this.priceView.setVisibility(0);
        Logger.d("PlanCheck", "month : " + this.plans.months + " cost : " + this.plans.cost + " planid : " + this.plans.planId);
        // The old row is cleared before the reference is replaced, so only the newly tapped row
        // stays highlighted.
        this.plans.highlightLayout(this.plans.planLayout, false);
        this.plans.planLayout = relativeLayout;
        this.plans.highlightLayout(this.plans.planLayout, true);
    }
}
