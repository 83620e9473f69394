/*
 * Keeps pull-to-refresh from firing in mid-list: on every scroll event the refresh layout is
 * enabled only when the list has children and its first row is on screen.
 */
package com.solroza.almondplus.notification;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final NotificationActivity activity;
    final ListView listView;
    final SwipeRefreshLayout layout;

    ScrollListener(final NotificationActivity activity, final ListView listView, final SwipeRefreshLayout layout) {
        this.activity = activity;
        this.listView = listView;
        this.layout = layout;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int state) {
    }

    // Swipe to Refresh
    @Override
    public final void onScroll(final AbsListView paramAbsListView, final int firstVisibleItem, final int
            visibleItemCount, final int totalItemCount) {
        boolean enabled = false;
        // A list with no children keeps refresh disabled. If the first visible position is, for
        // example, 3, refresh is disabled too.
        if (listView != null && listView.getChildCount() > 0) {
            // check if the first item of the list is visible
            boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;

            enabled = firstItemVisible;
        }

        layout.setEnabled(enabled);
    }
}
