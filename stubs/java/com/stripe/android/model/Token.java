// Stand-in for Stripe's Token model (Stripe Android SDK), which no registry here serves.
// The Stripe stand-in never makes one (it answers unpaid); only code in this package can.
package com.stripe.android.model;

public class Token {
    private final String id;

    Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
