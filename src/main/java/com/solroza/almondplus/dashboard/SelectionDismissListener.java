/*
 * Applies an almond choice when the selection popup closes. It clears the main frame dim and the
 * popup reference. If ItemClickListener flagged a pending refresh, it also sets the title,
 * switches CurrentAlmond to the cloud list entry at selectedAlmondIndex and checks that almond's
 * firmware.
 */
package com.solroza.almondplus.dashboard;

import android.widget.PopupWindow;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.model.Almond;

final class SelectionDismissListener implements PopupWindow.OnDismissListener {
    final Dashboard dashboard;

    SelectionDismissListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onDismiss() {
        dashboard.mainFrame.getForeground().setAlpha(0);
        dashboard.pwindo = null;
        if (Dashboard.pendingRefresh) {
            dashboard.titleText.setText(ParseUtils.truncate(Dashboard.currentAlmond, 10));
            // The MAC comparison must run before setCurrentAlmond, because that call changes the
            // current almond. Panels are hidden only when the chosen almond differs from the
            // current one.
            if (!((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).getMac().equals(CurrentAlmond.getCurrentMac())) {
                dashboard.hideDashboardPanels();
            }
            CurrentAlmond.setCurrentAlmond(((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)), Dashboard.selectedAlmondIndex, false, Dashboard.instance);
            // Clearing the flag makes later dismissals without a new selection skip this block.
            Dashboard.pendingRefresh = false;
            // A null or blank firmware version skips both the update check and the AlmondPlus
            // start.
            if (((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).firmwareVersion != null && (!StringUtils.isBlank(((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).firmwareVersion))) {
                MainActivity.checkUpdateRequired(((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).firmwareVersion);
                if (CurrentAlmond.loading) {
                    dashboard.startAlPlus(null);
                }
            }
        }
    }
}
