/*
 * Receives the Stripe token result for PaymentPage and moves both outcomes onto the UI thread:
 * success runs TokenSubscribeTask with the token, and an error is logged and then runs
 * TokenErrorTask.
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.util.Logger;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

final class StripeTokenCallback implements TokenCallback {
    final PaymentPage page;

    StripeTokenCallback(PaymentPage paymentPage) {
        this.page = paymentPage;
    }

    public final void onSuccess(Token token) {
        this.page.activity.runOnUiThread(new TokenSubscribeTask(this, token));
    }

    public final void onError(Exception exception) {
        Logger.d("PaymentPage", " " + exception.getLocalizedMessage());
        this.page.activity.runOnUiThread(new TokenErrorTask(this));
    }
}
