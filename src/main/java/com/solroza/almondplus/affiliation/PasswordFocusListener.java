/*
 * Focus listener for the local password field. The hint is cleared while the field has focus and
 * set to "root" when focus leaves.
 */
package com.solroza.almondplus.affiliation;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    final LocalAffiliation owner;
    final NKEditText field;

    PasswordFocusListener(LocalAffiliation owner, NKEditText field) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) field.setHint("");
        else field.setHint("root");
    }
}
