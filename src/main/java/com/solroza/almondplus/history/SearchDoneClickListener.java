/*
 * Runs the owning fragment's onDone when the search button is clicked, the same path the keyboard
 * Done action takes.
 */
package com.solroza.almondplus.history;

import android.view.View;

final class SearchDoneClickListener implements View.OnClickListener {
    final HistorySearchFragment owner;

    SearchDoneClickListener(HistorySearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onDone();
    }
}
