/*
 * Forwards any click to the adapter's showPopupFor with the WebHistory key; the clicked view
 * itself is not used.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

final class WebHistoryClickListener implements View.OnClickListener {
    final NetworkAdapter fragment;

    WebHistoryClickListener(NetworkAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.showPopupFor("WebHistory");
    }
}
