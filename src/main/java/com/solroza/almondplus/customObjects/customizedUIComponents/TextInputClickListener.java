package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Forwards a click to TextInput.submit with the stored field and context; the clicked view
 * supplies the window token used to hide the keyboard.
 */
final class TextInputClickListener implements View.OnClickListener {
    final TextInput input;
    final EditText text;
    final Context context;

    TextInputClickListener(TextInput input, EditText text, Context context) {
        this.input = input;
        this.text = text;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        input.submit(text, context, v);
    }
}
