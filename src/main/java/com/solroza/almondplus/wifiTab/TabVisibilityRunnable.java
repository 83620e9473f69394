package com.solroza.almondplus.wifiTab;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;

/**
 * The connection status changed (30006): the router page is a tab's first page, so the tab bar is
 * shown again.
 */
final class TabVisibilityRunnable implements Runnable {
    final RouterFragment fragment;

    TabVisibilityRunnable(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null) {
            ((AlmondPlusActivity) fragment.getActivity()).tabHost.setVisibility(View.VISIBLE);
        }
    }
}
