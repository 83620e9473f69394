/*
 * On click, shows a progress dialog with a timeout of 40000 that fires SaveTimeoutCallback. It
 * then sends the settings in a SetWirelessSettings router request on a background task, and
 * records a pending share for the saved band in static WifiDialogs fields.
 */
package com.solroza.almondplus.wifiTab;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.ActionBackgroundTask;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.RouterRequest;
import com.solroza.almondplus.router.WifiNetwork;

final class SaveWirelessClickListener implements View.OnClickListener {
    final WifiListView owner;
    final WifiNetwork settings;

    SaveWirelessClickListener(final WifiListView wifiListView,
                              final WifiNetwork settings) {
        this.owner = wifiListView;
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        AlmondPlusActivity.showProgressDialog(owner.resources.getString(R.string.wifiTab_changeWireless), new SaveTimeoutCallback(this), 40000);
        ActionBackgroundTask task = new ActionBackgroundTask(null, null);
        task.execute(new CloudRequest[]{new RouterRequest("SetWirelessSettings", "SSID", settings)});
        // These fields are static and shared by every instance, so a second save before the first
        // completes replaces the recorded band.
        WifiDialogs.sharePending = true;
        WifiDialogs.shareBand = settings.band;
    }
}
