/*
 * Focus handler for the second text field: gaining focus shows the cursor, moves it to the end and
 * shows the clear icon if there is text; losing focus hides icon and cursor.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class SecondFieldFocusListener implements View.OnFocusChangeListener {
    final NewUserFragment owner;
    final ImageView icon;
    final NKEditText field;

    SecondFieldFocusListener(NewUserFragment fragment, NKEditText field, ImageView icon) {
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
            // Placing the selection at the text length puts the cursor after the last character,
            // at 5 for "hello".
            this.field.setSelection(this.field.getText().length());
            return;
        }
        this.icon.setVisibility(View.INVISIBLE);
        this.field.setCursorVisible(false);
    }
}
