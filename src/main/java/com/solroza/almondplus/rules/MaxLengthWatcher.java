/*
 * Warns the user once a rule name being typed reaches 32 characters; it never shortens or blocks
 * the text.
 */
package com.solroza.almondplus.rules;

import android.text.Editable;
import android.text.TextWatcher;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

final class MaxLengthWatcher implements TextWatcher {
    final RuleEditFragment owner;

    MaxLengthWatcher(RuleEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.v("checkTextChan", "check : " + s.length());
        // The check runs on every change, so each further edit at 32 or more characters shows the
        // alert again, while a 31-character name shows nothing.
        if (s.length() >= 32) {
            AppUtils.showAlertDialog(owner.context, (owner.context.getResources().getString(R.string.You_have_reached_max_number_of_allowed_characters)), true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        //noop
    }
}
