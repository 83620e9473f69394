/*
 * Handles a swipe refresh by keeping the spinner visible and posting RefreshRunnable one second
 * later. new Handler() binds to the calling thread's Looper, so the runnable runs on that thread.
 */
package com.solroza.almondplus.history;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import com.solroza.almondplus.util.Logger;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HistoryFragment fragment;

    RefreshListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    // pull-to-refresh callback
    @Override
    public final void onRefresh() {
        fragment.refreshLayout.setRefreshing(true);
        Logger.c("checkHistory", "Refreshing Page");
        new Handler().postDelayed(new RefreshRunnable(this), 1000L);
    }
}
