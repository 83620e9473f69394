package com.solroza.almondplus.wifiTab;

import android.view.View;

/**
 * Refresh button handler. It delegates to the fragment's refresh, which calls
 * getListener().refresh().
 */
final class RefreshClickListener implements View.OnClickListener {
    final WifiTabFragment fragment;

    RefreshClickListener(final WifiTabFragment wifiTabFragment) {
        fragment = wifiTabFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refresh();
    }
}
