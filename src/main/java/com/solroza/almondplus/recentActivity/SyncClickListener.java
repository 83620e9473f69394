/*
 * Click listener that reloads RecentActivity1 on each click, the same action ReloadClickListener
 * performs.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {
    final RecentActivity1 activity;

    SyncClickListener(RecentActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.reload();
    }
}
