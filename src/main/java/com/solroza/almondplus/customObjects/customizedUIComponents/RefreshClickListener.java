package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Posted by an auto-focused TextInput: opens the soft keyboard on its field once the view is up.
 */
final class RefreshClickListener implements Runnable {
    final TextInput owner;
    final EditText editText;

    RefreshClickListener(TextInput owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void run() {
        InputMethodManager inputManager = (InputMethodManager) owner.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
