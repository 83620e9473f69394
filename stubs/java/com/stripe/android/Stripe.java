// Stand-in for Stripe (Stripe Android SDK, billing), which no registry here serves.
// As a billing stand-in it answers unpaid: createToken never makes a token; it reports on the
// main thread, through the callback's error path, that payments are not available.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {
    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception("Payments are not available"));
            }
        });
    }
}
