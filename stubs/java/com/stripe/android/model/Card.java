// Stand-in for Stripe's Card model (Stripe Android SDK), which no registry here serves.
// The Stripe stand-in makes no token, so the card's details are not kept.
package com.stripe.android.model;

public class Card {
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
    }
}
