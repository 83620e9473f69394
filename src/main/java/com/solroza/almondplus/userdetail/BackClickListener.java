/*
 * Click handler that closes the new-user screen by calling cancel on the NewUserFragment it was
 * built with.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final NewUserFragment owner;

    BackClickListener(NewUserFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.owner.cancel();
    }
}
