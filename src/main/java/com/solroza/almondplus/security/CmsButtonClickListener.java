package com.solroza.almondplus.security;

import android.view.View;

/**
 * Edit button of the SaveCMSNumber step: goes back to the SafeWord step, whose field is editable
 * again.
 */
final class CmsButtonClickListener implements View.OnClickListener {

    final SecurityPinFragment fragment;

    CmsButtonClickListener(final SecurityPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        fragment.screenName = "SafeWord";
        fragment.refreshView();
    }
}
