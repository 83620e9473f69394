/*
 * Click handler that starts photo selection by calling NewUserFragment.pickPhoto for the fragment
 * it holds.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

final class ToggleDataListener implements View.OnClickListener {
    final NewUserFragment owner;

    ToggleDataListener(NewUserFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        NewUserFragment.pickPhoto(this.owner);
    }
}
