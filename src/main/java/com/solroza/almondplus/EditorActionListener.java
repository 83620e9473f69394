/*
 * Editor action listener that forwards the keyboard's Done action, with the edited view, to
 * BaseActivity.onDone.
 */
package com.solroza.almondplus;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final BaseActivity activity;

    EditorActionListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.onDone(textView);
        }
        // Returning false leaves the action unconsumed, so default handling still runs, Done
        // included.
        return false;
    }
}
