/*
 * Back-button handler for SecurityPinFragment that delegates to fragment.cancel(), which picks the
 * previous step.
 */
package com.solroza.almondplus.security;

import android.view.View;

final class PinBackClickListener implements View.OnClickListener {

    final SecurityPinFragment fragment;

    PinBackClickListener(final SecurityPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        fragment.cancel();
    }

}
