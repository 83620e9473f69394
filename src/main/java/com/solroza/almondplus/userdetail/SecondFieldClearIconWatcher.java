/*
 * Text watcher for the second field that makes its clear icon visible whenever the field is
 * non-empty and invisible when it is empty; only afterTextChanged does anything.
 */
package com.solroza.almondplus.userdetail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class SecondFieldClearIconWatcher implements TextWatcher {
    final NewUserFragment owner;
    final ImageView icon;
    final NKEditText field;

    SecondFieldClearIconWatcher(NewUserFragment fragment, NKEditText field, ImageView icon) {
        this.owner = fragment;
        this.field = field;
        this.icon = icon;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The field's own text is measured, so typing "x" shows the icon and deleting it hides it
        // again.
        if (this.field.getText().toString().length() > 0) {
            this.icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the row does not reflow.
            this.icon.setVisibility(View.INVISIBLE);
        }
    }
}
