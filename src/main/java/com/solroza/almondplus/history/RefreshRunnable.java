/*
 * Performs the delayed part of a history refresh. If a client is selected, it hides the spinner
 * and builds a HistorySearchRequest for today with no page state and a null page token. The
 * request's count is the client's blockEnabled flag, and a progress dialog is shown. With no
 * selected client, nothing happens and the spinner keeps running.
 */
package com.solroza.almondplus.history;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.request.CurrentAlmond;

final class RefreshRunnable implements Runnable {
    final RefreshListener refreshListener;

    RefreshRunnable(RefreshListener refreshListener1) {
        refreshListener = refreshListener1;
    }

    @Override
    public final void run() {

        if (refreshListener.fragment.selectedDevice != null) {
            refreshListener.fragment.refreshLayout.setRefreshing(false);
            String relativeDate = DateHelper.resolveRelativeDate("today");
            HistorySearchRequest newHistoryRequest = new HistorySearchRequest(CurrentAlmond.getCurrentMac(),
                    refreshListener.fragment.selectedDevice.mac, null, relativeDate, "", "");
            newHistoryRequest.count = refreshListener.fragment.selectedDevice.blockEnabled ? "1" : "0";
            DownloadHistoryTask downloadHistoryTask = new DownloadHistoryTask(false, refreshListener.fragment.context, false, newHistoryRequest, null);
            AlmondPlusActivity.showProgressDialog(refreshListener.fragment.getResources().getString(2131232363), null, 0);
        }
    }
}
