/*
 * Scroll listener that asks RecentActivity1 for the next page of recent activity when the user
 * scrolls to the last row of the list.
 */
package com.solroza.almondplus.recentActivity;

import android.widget.AbsListView;
import android.widget.ListView;

import com.solroza.almondplus.util.StringUtils;

final class ScrollListener implements AbsListView.OnScrollListener {
    final RecentActivity1 activity;
    final ListView listView;

    ScrollListener(RecentActivity1 activity, ListView view) {
        this.activity = activity;
        this.listView = view;
    }

    /**
     * No handling is needed here, since loading depends only on the visible position.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips the check until the list exists and has rows drawn.
        if (listView != null) {
            if (listView.getChildCount() > 0) {
                // True once the last adapter row is visible. Loading then needs endReached unset and a
                // non-blank pageState.
                boolean loadMore = listView.getAdapter().getCount() == (listView.getLastVisiblePosition()) + 1;

                // Example: with 20 rows and last visible position 19, 20 equals 19 + 1, so
                // loadMore is true.
                if (loadMore) {
                    if (!activity.endReached && !StringUtils.isBlank(activity.pageState)) {
                        activity.loadRecentActivity(false);
                    }
                }
            }
        }

    }
}
