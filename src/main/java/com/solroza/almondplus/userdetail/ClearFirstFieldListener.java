/*
 * Click handler that sets the NKEditText passed at construction to an empty string, whichever view
 * was clicked; setting text this way triggers any TextWatcher on that field.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class ClearFirstFieldListener implements View.OnClickListener {
    final NewUserFragment owner;
    final NKEditText field;

    ClearFirstFieldListener(NewUserFragment fragment, NKEditText field) {
        this.owner = fragment;
        this.field = field;
    }

    @Override
    public final void onClick(View view) {
        this.field.setText("");
    }
}
