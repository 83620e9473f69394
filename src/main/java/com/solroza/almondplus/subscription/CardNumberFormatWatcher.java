/*
 * Adds a space to the card number field as digits are typed, giving groups of four.
 */
package com.solroza.almondplus.subscription;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberFormatWatcher implements TextWatcher {
    final PaymentPage page;

    CardNumberFormatWatcher(PaymentPage paymentPage) {
        this.page = paymentPage;
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
        // This fires when the length is a multiple of 5 and the last character is a digit, so the
        // space goes before that digit: typing 5 after 1234 gives "1234 5".
        if (editable.length() > 0 && editable.length() % 5 == 0 && Character.isDigit(editable.charAt(editable.length() - 1))) {
            String cardNumber = this.page.cardNumberField.getText().toString();
            cardNumber = new StringBuilder(cardNumber).insert(cardNumber.length() - 1, " ").toString();
            // setText runs this watcher again, but the length is now 6, which is not a multiple of
            // 5, so no second space is added.
            this.page.cardNumberField.setText(cardNumber);
            this.page.cardNumberField.setSelection(cardNumber.length());
        }
    }
}
