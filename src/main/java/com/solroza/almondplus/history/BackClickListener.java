/*
 * Click handler for the search page's back control: it hides the soft keyboard from the search
 * field's window, then asks the owning HistorySearchFragment to step back without jumping to the
 * client screen.
 */
package com.solroza.almondplus.history;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class BackClickListener implements View.OnClickListener {
    final HistorySearchFragment owner;

    BackClickListener(HistorySearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.searchInput.getWindowToken(), 0);
        owner.navigateBack(false);
    }
}
