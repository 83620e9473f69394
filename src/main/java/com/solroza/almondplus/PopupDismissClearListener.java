/*
 * Dismiss handler that makes the foreground overlay transparent again and clears both static
 * references, popupWindow and popupContentView, so neither still points at the closed popup.
 */
package com.solroza.almondplus;

import android.widget.PopupWindow;

final class PopupDismissClearListener implements PopupWindow.OnDismissListener {
    final AlmondPlusActivity activity;

    PopupDismissClearListener(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void onDismiss() {
        activity.foregroundLayout.getForeground().setAlpha(0);
        AlmondPlusActivity.popupWindow = null;
        AlmondPlusActivity.popupContentView = null;
    }
}
