/*
 * Loads the next page of search results when the results list reaches its end. It calls the
 * owner's startSearch again with the saved name, value and key, passing true as the last argument.
 */
package com.solroza.almondplus.history;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final HistorySearchFragment owner;

    LoadMoreScrollListener(HistorySearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (owner.resultsList != null) {
            if (owner.resultsList.getAdapter() != null) {
                // load the next page once the last row is fully visible
                if (!(owner.resultsList.getLastVisiblePosition() == owner.resultsList.getAdapter().getCount() - 1 && owner.resultsList.getChildAt(owner.resultsList.getChildCount() - 1) != null && (owner.resultsList.getChildAt(owner.resultsList.getChildCount() - 1).getBottom() <= owner.resultsList.getHeight()))) {
                } else {
                    // Paging needs a saved search key; without one, reaching the end fetches
                    // nothing.
                    if (owner.searchKey != null)
                        owner.startSearch(owner.searchName, owner.searchValue, owner.searchKey, true);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
