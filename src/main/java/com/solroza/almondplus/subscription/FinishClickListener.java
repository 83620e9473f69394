/*
 * Click listener for an ActionDialog on the plans screen: it dismisses the dialog first and then
 * finishes the plans activity, so the dialog is closed before its window goes away.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class FinishClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final Subscription_Plans plans;

    FinishClickListener(Subscription_Plans subscription_plans, ActionDialog actionDialog) {
        this.plans = subscription_plans;
        this.dialog = actionDialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
        this.plans.activity.finish();
    }
}
