/*
 * Decides what the dashboard shows at startup from the current almond's name, the connection type
 * and the firmware version. An unknown almond hides the panels and opens AlmondPlus. Otherwise the
 * firmware is checked where the condition allows. Then either AlmondPlus starts or the header
 * title and toolbar icons refresh.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;

final class StartupCheckRunnable implements Runnable {
    final Dashboard dashboard;

    StartupCheckRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        // The name is compared with the localized unknown string; a null name falls through to the
        // else branch.
        if ((CurrentAlmond.almondName != null) && (CurrentAlmond.almondName.equals(dashboard.resources.getString(R.string.unknown)))) {
            dashboard.hideDashboardPanels();
            dashboard.titleText.setText(dashboard.resources.getString(R.string.unknown));
            dashboard.startAlPlus(null);
        } else {

            // Connection type 0 always checks firmware, and type 1 checks only with a non-null
            // version. For example, type 1 with a null version goes straight to the title refresh.
            if ((ConnectionManager.connectionType == 0) || ((ConnectionManager.connectionType == 1) && (CurrentAlmond.firmwareVersion != null))) {
                MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
                if (CurrentAlmond.loading) {
                    dashboard.startAlPlus(null);
                } else {
                    Logger.d("ActivityRequests", "in device list");

                    dashboard.refreshHeaderTitle();

                    dashboard.refreshToolbarIcons();
                }
            } else {
                Logger.d("ActivityRequests", "in device list");

                dashboard.refreshHeaderTitle();

                dashboard.refreshToolbarIcons();
            }
        }
    }
}
