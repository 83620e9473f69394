/*
 * When the details popup closes, this sets the alpha of the MySubscription foreground layer's
 * drawable to 0, making that overlay fully transparent.
 */
package com.solroza.almondplus.subscription;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MySubscription subscription;

    PopupDismissListener(MySubscription mySubscription) {
        this.subscription = mySubscription;
    }

    public final void onDismiss() {
        this.subscription.foregroundLayer.getForeground().setAlpha(0);
    }
}
