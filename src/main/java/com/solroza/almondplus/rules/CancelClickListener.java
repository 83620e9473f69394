/*
 * Closes the rule editor on a cancel tap, hiding the soft keyboard first so it does not stay up
 * over the next screen.
 */
package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class CancelClickListener implements View.OnClickListener {
    final RuleEditFragment owner;

    CancelClickListener(RuleEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(owner.getActivity());
        owner.cancel();
    }
}
