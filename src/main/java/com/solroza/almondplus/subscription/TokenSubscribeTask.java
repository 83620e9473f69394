/*
 * Runs after a Stripe token arrives. It stores the token on PaymentPage and sends a SubscribeMe
 * cloud request with the page's planId, the token id, almondMac and the upgrade flag. It then
 * replaces the loading dialog with a new progress dialog.
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.subscription2.SubscriptionRequest;

final class TokenSubscribeTask implements Runnable {
    final StripeTokenCallback callback;
    final com.stripe.android.model.Token token;

    TokenSubscribeTask(StripeTokenCallback stripeTokenCallback, com.stripe.android.model.Token token) {
        this.callback = stripeTokenCallback;
        this.token = token;
    }

    public final void run() {
        this.callback.page.stripeToken = this.token;
        // Only the token's id string goes into the request.
        new SendRequestTask().execute(new CloudRequest[]{new SubscriptionRequest("SubscribeMe", this.callback.page.planId, this.token.getId(), this.callback.page.almondMac, null, this.callback.page.upgrade)});
        AlmondProgressDialog.dismissProgress(this.callback.page.loadingDialog);
        // The old dialog is closed first so that two spinners do not overlap. The new one, created
        // with 20000 as its timeout argument, replaces loadingDialog, so LaunchIntentTask later
        // closes this one.
        this.callback.page.loadingDialog = AlmondProgressDialog.showProgress(this.callback.page.activity, this.callback.page.resources.getString(2131232742), null, this.callback.page.loadingDialog, 20000);
    }
}
