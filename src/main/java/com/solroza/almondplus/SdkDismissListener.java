/*
 * Dismiss handler that, like PopupDismissClearListener, makes the overlay transparent again and
 * clears both static popup references. It then dispatches a status request through the SDK.
 */
package com.solroza.almondplus;

import android.widget.PopupWindow;

import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class SdkDismissListener implements PopupWindow.OnDismissListener {
    final AlmondPlusActivity activity;

    SdkDismissListener(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void onDismiss() {
        activity.foregroundLayout.getForeground().setAlpha(0);
        AlmondPlusActivity.popupWindow = null;
        AlmondPlusActivity.popupContentView = null;
        AlmondPlusSDK.dispatchCommand(502, new StatusRequest(), "TRIGGER", true);
    }
}
