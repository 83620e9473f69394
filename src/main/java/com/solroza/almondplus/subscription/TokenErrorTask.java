/*
 * Runs on the UI thread after Stripe token creation fails: it closes PaymentPage's loading dialog
 * and shows a short toast built from a string resource.
 */
package com.solroza.almondplus.subscription;

import android.widget.Toast;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class TokenErrorTask implements Runnable {
    final StripeTokenCallback callback;

    TokenErrorTask(StripeTokenCallback stripeTokenCallback) {
        this.callback = stripeTokenCallback;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.callback.page.loadingDialog);
        Toast.makeText(this.callback.page.activity, this.callback.page.resources.getString(2131233100), 0).show();
    }
}
