/*
 * Handles a tap on a plan icon row. It reads the month and cost texts from the row, turns them
 * into the screen's months, cost and planId, writes a summary into the given text view, and moves
 * the icon highlight to the tapped row. The cost text picks one of three cases: Trial, Cancel, or
 * a price looked up in planStatusMap.
 */
package com.solroza.almondplus.subscription;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class PlanSelectListener implements View.OnClickListener {
    final NKTextView view;
    final Subscription_Plans plans;

    PlanSelectListener(Subscription_Plans subscription_plans, NKTextView textView) {
        this.plans = subscription_plans;
        this.view = textView;
    }

    public final void onClick(View view) {
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.pricedisplay_layout);
        // The tapped view must be a LinearLayout with txtMonth and txtCardNumber children.
        LinearLayout linearLayout = (LinearLayout) view;
        NKTextView monthView = (NKTextView) linearLayout.findViewById(R.id.txtMonth);
        NKTextView costView = (NKTextView) linearLayout.findViewById(R.id.txtCardNumber);
        this.plans.cost = costView.getText().toString();
        this.plans.months = monthView.getText().toString();
        // This match is exact and case-sensitive; "Trial" sets both planId and cost to Free, so
        // the summary shows the month text with Free.
        if (this.plans.cost.equals("Trial")) {
            this.plans.planId = "Free";
            this.plans.cost = "Free";
            String template = this.plans.getResources().getString(2131232690);
            Object[] formatArgs = new Object[2];
            formatArgs[0] = this.plans.months;
            formatArgs[1] = this.plans.cost;
            this.view.setText(String.format(template, formatArgs));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(this.plans.cost, "Cancel")) {
            this.plans.popupShown = true;
            this.view.setText(this.plans.getResources().getString(2131231783));
        } else {
            // The lookup uses the raw cost text, before the "Plan" rewrite below.
            this.plans.planId = (String) this.plans.planStatusMap.get(this.plans.cost);
            this.plans.popupShown = false;
            // "Plan" stands for the monthly plan, shown at $10
            this.plans.cost = StringUtils.equalsIgnoreCaseNullSafe(this.plans.cost, "Plan") ? "$10" : this.plans.cost;
            String template2 = this.plans.getResources().getString(2131232690);
            Object[] formatArgs2 = new Object[2];
            formatArgs2[0] = this.plans.months;
            formatArgs2[1] = this.plans.cost;
            this.view.setText(String.format(template2, formatArgs2));
        }
        this.view.setVisibility(0);
        Logger.d("PlanCheck", "month : " + this.plans.months + " cost : " + this.plans.cost + " planid : " + this.plans.planId);
        // The old row is cleared before planLayout is replaced, so only one row stays highlighted.
        this.plans.highlightIconLayout(this.plans.planLayout, false);
        this.plans.planLayout = relativeLayout;
        this.plans.highlightIconLayout(this.plans.planLayout, true);
    }
}
