/*
 * Filters the suggestion list as the search text changes, keeping names from allItems that contain
 * the query, ignoring case; an empty query restores all of allItems.
 */
package com.solroza.almondplus.scenes;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

final class SearchTextWatcher implements TextWatcher {

    final RuleEditFragment owner;

    SearchTextWatcher(RuleEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // The text is read from the box, not the callback argument; "gar" keeps "Close Garage
        // Door" and "Open Garage" if allItems holds them.
        String query = owner.searchBox.getText().toString();
        owner.filteredItems.clear();
        if (query != null && query.length() > 0) {
            for (String name : (List<String>) owner.allItems) {
                String nameAlpha = name.toLowerCase();
                if (nameAlpha.contains(query.toLowerCase())) {
                    owner.filteredItems.add(name);
                }
            }
        } else {
            owner.filteredItems.addAll(owner.allItems);
        }
        // The adapter is refilled from a fresh copy so its backing list never becomes
        // filteredItems itself.
        owner.adapter.clear();
        owner.adapter.addAll(new ArrayList(owner.filteredItems));
        owner.adapter.notifyDataSetChanged();
    }

}
