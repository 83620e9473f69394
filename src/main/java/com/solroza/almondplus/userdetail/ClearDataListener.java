/*
 * Dialog confirmation handler that clears either the history or the bandwidth record of one client
 * device. It shows a progress message, builds a HistorySearchRequest for the current almond and
 * that device dated with today's resolved date, and hands it to a new DownloadHistoryTask.
 */
package com.solroza.almondplus.userdetail;

import android.content.Context;
import android.content.DialogInterface;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.history.DateHelper;
import com.solroza.almondplus.history.DownloadHistoryTask;
import com.solroza.almondplus.history.HistorySearchRequest;
import com.solroza.almondplus.request.CurrentAlmond;

final class ClearDataListener implements DialogInterface.OnClickListener {
    final String action;
    final Context context;
    final ClientInfo device;

    ClearDataListener(String action, Context context, ClientInfo device) {
        this.action = action;
        this.context = context;
        this.device = device;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The match ignores case, so "clearhistory" also selects the first message; any other
        // action falls to the bandwidth branch and the second message.
        int mssg = this.action.equalsIgnoreCase("ClearHistory") ? 2131231962 : 2131231963;
        AlmondPlusActivity.showProgressDialog(this.context.getResources().getString(mssg), null, 0);
        HistorySearchRequest ls;
        if (this.action.equalsIgnoreCase("ClearHistory")) {
            ls = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), device.mac, null, DateHelper.resolveRelativeDate("Today")
                    , "ClearHistory", "ClearHistory");
        } else {
            ls = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), this.device.mac, null, DateHelper.resolveRelativeDate("Today"), "ClearBandwidth", "ClearBandwidth");
        }
        // The count field carries the device's block flag: "1" when blockEnabled is true,
        // otherwise "0".
        ls.count = device.blockEnabled ? "1" : "0";
        new DownloadHistoryTask(false, context, false, ls, null);
    }
}
