/*
 * Cancel button of RuleEditFragment: it hides the soft keyboard, then calls cancel(), which swaps
 * the container to a SceneEditFragment.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class CancelClickListener implements View.OnClickListener {
    final RuleEditFragment owner;

    CancelClickListener(RuleEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideKeyboard(owner.getActivity());
        owner.cancel();
    }
}
