package com.solroza.almondplus.affiliation;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

/**
 * Clears the hint while the IP field has focus and restores the sample address when focus leaves.
 */
final class IpFocusListener implements View.OnFocusChangeListener {
    final LocalAffiliation owner;
    final NKEditText field;

    IpFocusListener(LocalAffiliation owner, NKEditText field) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) field.setHint("10.10.10.254");
        else field.setHint("");
    }
}
