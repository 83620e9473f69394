/*
 * Click handler that moves the home security flow on through HomeSecurityFragment.onNextClicked
 * when Dashboard.isModeRestricted() returns true, and otherwise only shows restrict_message.
 */
package com.solroza.almondplus.security;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

final class RetryClickListener implements View.OnClickListener {
    final HomeSecurityFragment fragment;

    RetryClickListener(HomeSecurityFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (Dashboard.isModeRestricted()) {
            // A refused click shows the toast without redrawing the layout.
            HomeSecurityFragment.onNextClicked(fragment);
        } else {
            AppUtils.showToast(fragment.getResources().getString(R.string.restrict_message), fragment.getContext());
        }
    }
}
