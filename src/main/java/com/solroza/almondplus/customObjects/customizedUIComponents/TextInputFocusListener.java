package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

/**
 * Shows the owner's clear button while its field has focus and hides it otherwise; the empty
 * append leaves the text unchanged.
 */
final class TextInputFocusListener implements View.OnFocusChangeListener {
    final TextInput owner;

    TextInputFocusListener(TextInput owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        owner.clearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        owner.editText.append("");
    }
}
