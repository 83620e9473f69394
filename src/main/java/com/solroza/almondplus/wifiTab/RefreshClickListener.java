package com.solroza.almondplus.wifiTab;

import android.view.View;

/**
 * Refresh button handler. It redraws the fragment's state icons from the current clients.
 */
final class RefreshClickListener implements View.OnClickListener {
    final WifiTabFragment fragment;

    RefreshClickListener(final WifiTabFragment wifiTabFragment) {
        fragment = wifiTabFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshView();
    }
}
