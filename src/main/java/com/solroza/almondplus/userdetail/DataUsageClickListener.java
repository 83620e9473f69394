/*
 * Forwards any click to the adapter's showPopupFor with the DataUsage key; the clicked view itself
 * is not used.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

final class DataUsageClickListener implements View.OnClickListener {
    final NetworkAdapter fragment;

    DataUsageClickListener(NetworkAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.showPopupFor("DataUsage");
    }
}
