/*
 * Focus handler for a text field: on gaining focus it shows the cursor and, only if the field has
 * text, the clear icon; on losing focus it hides both.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class FirstFieldFocusListener implements View.OnFocusChangeListener {
    final NewUserFragment owner;
    final ImageView icon;
    final NKEditText field;

    FirstFieldFocusListener(NewUserFragment fragment, NKEditText field, ImageView icon) {
        this.owner = fragment;
        this.field = field;
        this.icon = icon;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this.field.getText().toString().length() > 0) {
                this.icon.setVisibility(View.VISIBLE);
            }
            this.field.setCursorVisible(true);
            return;
        }
        // Losing focus hides the icon even when text remains, so the clear action is reachable
        // only while the field is focused.
        this.icon.setVisibility(View.INVISIBLE);
        this.field.setCursorVisible(false);
    }
}
