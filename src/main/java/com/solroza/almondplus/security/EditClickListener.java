/*
 * Sends the header icon tap to AccessListFragment.cancel, which picks the target screen from
 * fromScreen and screenName.
 */
package com.solroza.almondplus.security;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    final AccessListFragment owner;

    EditClickListener(AccessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.cancel();
    }
}
