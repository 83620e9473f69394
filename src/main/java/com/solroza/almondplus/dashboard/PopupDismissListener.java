/*
 * Resets the dashboard's popup state when a popup closes. The main frame foreground alpha returns
 * to 0 and both popup references are set to null.
 */
package com.solroza.almondplus.dashboard;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final Dashboard dashboard;

    PopupDismissListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onDismiss() {
        dashboard.mainFrame.getForeground().setAlpha(0);
        dashboard.pwindo = null;
        dashboard.popWindow = null;
    }
}
