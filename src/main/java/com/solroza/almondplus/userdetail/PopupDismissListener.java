package com.solroza.almondplus.userdetail;

import android.widget.PopupWindow;

/**
 * When the popup closes, calls access$1200 and then access$2900 on the fragment, in that order.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final UserIotDetailComponent fragment;

    PopupDismissListener(UserIotDetailComponent fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        UserIotDetailComponent.access$1200();
        UserIotDetailComponent.access$2900(this.fragment);
    }
}
