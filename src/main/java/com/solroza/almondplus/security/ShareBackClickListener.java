/*
 * Back-button handler for ShareFragment that calls owner.cancel().
 */
package com.solroza.almondplus.security;

import android.view.View;

final class ShareBackClickListener implements View.OnClickListener {

    final ShareFragment owner;

    ShareBackClickListener(ShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.cancel();
    }
}
