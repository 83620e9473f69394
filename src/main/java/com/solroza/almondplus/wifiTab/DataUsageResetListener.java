/*
 * Handles a tap in the data usage reset dialog by walking every entry of
 * CurrentAlmond.clientsById. For each non-null client it builds a "DataUsageReset"
 * HistorySearchRequest carrying the current Almond MAC, the client's MAC, today's date and the
 * picker's value, then adds the client's flag and the device's time-zone offset. It constructs a
 * DownloadHistoryTask with that request and the host fragment's activity. The dialog is dismissed
 * afterwards in every case.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.history.DateHelper;
import com.solroza.almondplus.history.DownloadHistoryTask;
import com.solroza.almondplus.history.HistorySearchRequest;
import com.solroza.almondplus.request.CurrentAlmond;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DataUsageResetListener
        implements android.view.View.OnClickListener {

    // sends a data usage reset with the picked value for every known client
    @Override
    public final void onClick(View v) {
        int devId;
        ClientInfo info;
        // Pattern "Z" gives only the numeric zone offset, for example "+0530" on a device five and
        // a half hours ahead of UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        java.util.Date date = new java.util.Date();
        // With no client map, no request is built, but the dialog below still closes.
        if (CurrentAlmond.clientsById != null) {
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {

                // Keys are read by position and each value is then fetched by its key, so the loop
                // visits each entry once.
                devId = CurrentAlmond.clientsById.keyAt(i);
                info = (ClientInfo) CurrentAlmond.clientsById.get(devId);
                if (info != null) {

                    HistorySearchRequest historySearchRequest = new HistorySearchRequest
                            (CurrentAlmond.getCurrentMac(), info.mac, null, DateHelper.resolveRelativeDate("Today"), "DataUsageReset", String.valueOf(picker.getValue()));
                    // count carries the client's bandwidth-monitoring flag as "1" or "0".
                    historySearchRequest.count = info.bwEnable ? "1" : "0";
                    // The same formatter and Date are reused, so every request built in one tap
                    // carries the same offset string.
                    historySearchRequest.extra = sdf.format(date);
                    DownloadHistoryTask historyTask = new DownloadHistoryTask(false, host.activity, false, historySearchRequest, null);
                }
            }

        }
        dialog.dismiss();

    }

    /**
     * Supplies the activity that each DownloadHistoryTask is constructed with.
     */
    final WifiTabFragment host;
    final Dialog dialog;
    final NumberPicker picker;

    DataUsageResetListener(WifiTabFragment host1, NumberPicker picker1, Dialog dialog1) {
        super();
        this.host = host1;
        this.picker = picker1;
        this.dialog = dialog1;
    }
}
