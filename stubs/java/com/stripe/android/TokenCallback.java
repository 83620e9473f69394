// Stand-in for Stripe's TokenCallback (Stripe Android SDK), which no registry here serves.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
