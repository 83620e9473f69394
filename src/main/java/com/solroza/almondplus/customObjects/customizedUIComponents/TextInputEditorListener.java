package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solroza.almondplus.util.Logger;

/**
 * Submits the TextInput's field when the keyboard's done action fires; any other action is only
 * logged.
 */
final class TextInputEditorListener implements TextView.OnEditorActionListener {
    final TextInput input;
    final Context context;

    TextInputEditorListener(TextInput input, Context context) {
        this.input = input;
        this.context = context;
    }

    @Override
    public final boolean onEditorAction(TextView v, int id, KeyEvent e) {
        Logger.d("DeviceEditFrag1", "Entered on EditorAction");
        if (id == EditorInfo.IME_ACTION_DONE) {
            Logger.d("DeviceEditFrag1", "in key code enter Request");
            input.submit(input.editText, context, v);
        }
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs.
        return false;
    }
}
