/*
 * Scroll listener for the device log list. It enables pull-to-refresh only while the first row is
 * at the top of the list. When the last row comes into view and endReached is not set, it asks the
 * activity for the next page.
 */
package com.solroza.almondplus.devices;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solroza.almondplus.util.Logger;

final class DeviceLogScrollListener implements AbsListView.OnScrollListener {
    final DeviceLogActivity activity;
    final ListView listView;
    final SwipeRefreshLayout refreshLayout;

    DeviceLogScrollListener(DeviceLogActivity activity, ListView listView, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

    public final void onScroll(AbsListView arg2, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean z;
        // A missing or empty list turns refresh off.
        if (this.listView == null || this.listView.getChildCount() <= 0) {
            z = false;
        } else {
            Logger.e("DeviceLogActivity", "List is theere");
            // Refresh is allowed only when row 0 is the first visible row, so a downward swipe in
            // the middle of the list scrolls it instead of refreshing.
            z = this.listView.getFirstVisiblePosition() == 0;
        }
        this.refreshLayout.setEnabled(z);
        // Loads more when the last adapter row is visible and endReached is not set. This can run on
        // every scroll callback while that row stays visible.
        if (this.listView != null && this.listView.getChildCount() > 0 && this.listView.getLastVisiblePosition() == this.listView.getAdapter().getCount() - 1 && !this.activity.endReached) {
            this.activity.loadHistory();
        }
    }

    public final void onScrollStateChanged(AbsListView arg1, int arg2) {
    }
}
