package com.stripe.android.model;

/** Test-only: a card token as Stripe would make it for a paid card (the stand-in never does). */
public final class TestTokens {

    private TestTokens() {
    }

    public static Token paid(String id) {
        return new Token(id);
    }
}
