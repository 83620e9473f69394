/*
 * Acts on an almond properties response on the dashboard. A failed response whose reason reports
 * the slave offline shows the Wi-Fi offline dialog. Anything else redraws the mode, reloads remote
 * data and refreshes the summary.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.wifiTab.WifiDialogs;

final class OfflineCheckRunnable implements Runnable {
    final Dashboard dashboard;
    final AlmondPropertiesResponse message;

    OfflineCheckRunnable(Dashboard dashboard, AlmondPropertiesResponse message) {
        this.dashboard = dashboard;
        this.message = message;
    }

    @Override
    public final void run() {
        if ((!message.hasResponse) && (message.reason.equals("Slave in offline"))) {
            // The popup text is a format string, filled here with the command name.
            WifiDialogs.showWifiDialog(message.commandName, Dashboard.instance, String.format(dashboard.getResources().getString(R.string.wifi_specific_offline_popup), message.commandName));
        } else {
            dashboard.changemode(dashboard.findViewById(R.id.layout));
            dashboard.loadRemoteData();
            dashboard.refreshSummary();
        }
    }
}
