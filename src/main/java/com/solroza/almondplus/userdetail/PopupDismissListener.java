package com.solroza.almondplus.userdetail;

import android.widget.PopupWindow;

/**
 * When the popup closes, drops the static popup and the fragment's popup view.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NetworkAdapter fragment;

    PopupDismissListener(NetworkAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        NetworkAdapter.popupWindow = null;
        this.fragment.popupView = null;
    }
}
