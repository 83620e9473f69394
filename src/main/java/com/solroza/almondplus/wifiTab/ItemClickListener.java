package com.solroza.almondplus.wifiTab;

import android.view.View;

import java.util.List;

/**
 * A menu row of the router page: its tag is its index into the menu labels, and the adapter's
 * tile ids give each label its action.
 */
final class ItemClickListener implements View.OnClickListener {
    final RouterFragment fragment;
    final List menuItems;
    final RouterSummaryAdapter adapter;

    ItemClickListener(RouterFragment fragment, List menuItems, RouterSummaryAdapter adapter) {
        this.fragment = fragment;
        this.menuItems = menuItems;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        fragment.onMenuItemSelected((Integer) view.getTag(), menuItems, adapter.tileIds);
    }
}
