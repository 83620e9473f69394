/*
 * Click handler that opens the clear-history dialog, tagged ClearHistory, for the owning history
 * fragment's current client, using the fragment's context.
 */
package com.solroza.almondplus.history;

import android.view.View;

import com.solroza.almondplus.userdetail.UserUtil;

final class ClearHistoryClickListener implements View.OnClickListener {
    final HistoryFragment owner;

    ClearHistoryClickListener(HistoryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {

        UserUtil.showClearDialog("ClearHistory", owner.context, owner.selectedDevice);
    }
}
