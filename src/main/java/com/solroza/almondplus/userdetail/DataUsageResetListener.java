/*
 * Handles the confirm button of a data usage reset dialog. It collects the client ids to reset,
 * either every id cached under userName or the single clientId. For each id with a known client it
 * starts a DataUsageReset history request for today, carrying the picker's value as the period.
 * The dialog is dismissed after the loop, also when no request was sent.
 */
package com.solroza.almondplus.userdetail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.history.DateHelper;
import com.solroza.almondplus.history.DownloadHistoryTask;
import com.solroza.almondplus.history.HistorySearchRequest;
import com.solroza.almondplus.request.CurrentAlmond;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class DataUsageResetListener implements View.OnClickListener {
    final boolean allClients;
    final String userName;
    final int clientId;
    final NumberPicker picker;
    final Context context;
    final Dialog dialog;

    DataUsageResetListener(boolean allClients, String userName, int clientId, NumberPicker picker, Context context, Dialog dialog) {
        this.allClients = allClients;
        this.userName = userName;
        this.clientId = clientId;
        this.picker = picker;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Pattern Z gives the device's zone offset, such as +0530; it is formatted from one Date
        // and the same text goes into every request's extra.
        SimpleDateFormat format = new SimpleDateFormat("Z");
        Date date = new Date();
        ArrayList<Integer> clients;
        if (allClients) {
            // A null result here skips the loop below, so no request is sent.
            ArrayList<Integer> clientS = (ArrayList) CurrentAlmond.cache.get(userName);
            clients = clientS;
        }
        else {
            clients = new ArrayList<>();
            clients.add(clientId);
        }
        if (clients != null) {
            for (int clientId : clients) {
                ClientInfo device = ClientResponseProcessor.findClientById(clientId);
                // Ids with no known client are skipped without notice.
                if (device != null) {
                    String datePeriod = "" + this.picker.getValue();
                    HistorySearchRequest request = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), device.mac,
                            null, DateHelper.resolveRelativeDate("Today"), "DataUsageReset", datePeriod);
                    // count carries 1 when the client has blockEnabled, else 0.
                    request.count = device.blockEnabled ? "1" :"0";
                    request.extra = format.format(date);
                    new DownloadHistoryTask(false, this.context, false, request, null);
                }
            }
        }
        this.dialog.dismiss();
    }
}
