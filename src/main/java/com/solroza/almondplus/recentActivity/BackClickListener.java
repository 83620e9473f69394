/*
 * Click listener that forwards each click on its view to the held RecentActivity1's onBackPressed,
 * so the view acts as a back key.
 */
package com.solroza.almondplus.recentActivity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final RecentActivity1 activity;

    BackClickListener(RecentActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
