/*
 * Handles the confirm action for deleting the selected subscription. It closes the confirmation
 * dialog on the UI thread and sends a DeleteSubscription cloud request with the plan id and the
 * current subscription's MAC. It then shows a progress dialog, stored on the activity so that
 * CancelPaymentSuccessTask and SubscriptionCancelFailureTask can dismiss it.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.subscription2.SubscriptionRequest;

final class DeleteSubscriptionClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final MySubscription subscription;

    DeleteSubscriptionClickListener(MySubscription mySubscription, ActionDialog actionDialog) {
        this.subscription = mySubscription;
        this.dialog = actionDialog;
    }

    public final void onClick(View view) {
        MySubscription.activity.runOnUiThread(new DeleteSubscriptionUiTask(this));
        // The static activity must be a MySubscription, or this cast throws.
        MySubscription current = (MySubscription) MySubscription.activity;
        // Falls back to "" when there is no subscription or no plan id.
        String commandType = "";
        if (current.almondSubscription != null) {
            if (current.almondSubscription.planId != null) {
                commandType = current.almondSubscription.planId;
            }
        }
        new SendRequestTask().execute(new CloudRequest[]{new SubscriptionRequest("DeleteSubscription", commandType, null, MySubscription.currentSubscription.getMac(), null, false)});
        // The returned dialog replaces progressDialog; the old one is passed in, and 25000 is
        // given as the timeout argument.
        current.progressDialog = AlmondProgressDialog.showProgress(MySubscription.activity, current.resources.getString(2131231195), null, current.progressDialog, 25000);
    }
}
