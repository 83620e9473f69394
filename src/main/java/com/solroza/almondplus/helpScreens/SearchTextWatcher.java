/*
 * Runs the help search as the user types. Only onTextChanged acts: non-empty text shows the result
 * list and passes the whole current text to HelpSearch.search, while empty text hides the list.
 */
package com.solroza.almondplus.helpScreens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final HelpSearch searchActivity;

    SearchTextWatcher(HelpSearch searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The whole field is read rather than the changed slice, so each change searches again
        // from scratch; INVISIBLE keeps the list's layout space.
        if (!this.searchActivity.searchInput.getText().toString().isEmpty()) {
            this.searchActivity.resultList.setVisibility(View.VISIBLE);
            this.searchActivity.search(this.searchActivity.searchInput.getText().toString());
        } else {
            this.searchActivity.resultList.setVisibility(View.INVISIBLE);
        }
    }
}
