/*
 * Shows the search button only while the search field holds non-blank text, checked on every text
 * change; the other two watcher callbacks do nothing.
 */
package com.solroza.almondplus.history;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solroza.almondplus.util.StringUtils;

final class SearchTextWatcher implements TextWatcher {
    final HistorySearchFragment owner;

    SearchTextWatcher(HistorySearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Reads the field's current contents, so the button follows the whole text after each
        // edit.
        String input = owner.searchInput.getText().toString();
        if (StringUtils.isBlank(input)) {
            owner.searchButton.setVisibility(View.GONE);
        } else {
            owner.searchButton.setVisibility(View.VISIBLE);
        }
    }

}
