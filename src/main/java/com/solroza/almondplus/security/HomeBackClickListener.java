/*
 * Routes the security home screen's back button to SecurityHomeFragment.cancel, which opens the
 * Dashboard activity and finishes the app-context activity.
 */
package com.solroza.almondplus.security;

import android.view.View;

final class HomeBackClickListener implements android.view.View.OnClickListener {
    final SecurityHomeFragment owner;

    HomeBackClickListener(SecurityHomeFragment localcontrols_home) {
        this.owner = localcontrols_home;
    }

    @Override
    public final void onClick(View view) {
        owner.cancel();
    }
}
