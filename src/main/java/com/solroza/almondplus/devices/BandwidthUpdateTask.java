/*
 * Applies a reply to a history request to the detail fragment. It first dismisses any shared
 * progress dialog. A plain bandwidth reply stores its range and user on the fragment. A clear or
 * block reply about the shown client shows a toast and clears local history, and a clear also
 * starts a new bandwidth history download. The message is cast to HistoryRequest, so any other
 * CloudRequest type throws ClassCastException.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.history.DownloadHistoryTask;
import com.solroza.almondplus.history.HistoryRequest;
import com.solroza.almondplus.history.HistorySearchRequest;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class BandwidthUpdateTask implements Runnable {
    final DeviceDetailFragment fragment;
    final CloudRequest message;

    BandwidthUpdateTask(DeviceDetailFragment f, CloudRequest m) {
        fragment = f;
        message = m;
    }

    @Override
    public final void run() {
        if (AlmondPlusActivity.progressDialog != null)
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        HistoryRequest historyRequestMessage = (HistoryRequest) message;
        // Only a filter equal to "BandWidth" in any case takes this branch; every other filter,
        // such as "ClearBandWidth", goes to the client branch.
        if (!historyRequestMessage.getFilter().contains("Clear") && historyRequestMessage.getFilter().equalsIgnoreCase("BandWidth")) {
            fragment.toTime = historyRequestMessage.getTitle();
            fragment.fromTime = historyRequestMessage.getSubtitle();
            fragment.cloudUser = historyRequestMessage.value;
            fragment.refreshPending = false;
            fragment.showToast("");
        } else {
            // This branch casts the fragment's device to ClientInfo, which throws for any other
            // device type.
            ClientInfo clientInfo = (ClientInfo) fragment.device;
            if (historyRequestMessage.getJsonObject() != null) {
                // Only a reply whose value matches the shown client's MAC, compared null-safe and
                // ignoring case, is acted on; others are dropped.
                if (StringUtils.equalsIgnoreCaseNullSafe(clientInfo.mac, historyRequestMessage.value)) {
                    // Show Toast message here
                    AppUtils.showToast(historyRequestMessage.getFilter().equalsIgnoreCase("ClearBandWidth") ? fragment.getResources().getString(R.string.sentBlockcommand) : fragment.getResources().getString(R.string.sentUnblockcommand), fragment.context);

                    UserUtil.clearHistory(historyRequestMessage.getFilter(), historyRequestMessage.value, historyRequestMessage.label3, fragment.context);
                    if (historyRequestMessage.getFilter().equalsIgnoreCase("ClearBandWidth")) {
                        HistorySearchRequest historySearchRequest = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), clientInfo.mac,
                                null, fragment.selectedDate, "Bandwidth", fragment.selectedValue2);
                        // count carries the client's block state into the new search, "1" when
                        // blocking is enabled and "0" otherwise.
                        historySearchRequest.count = clientInfo.blockEnabled ? "1" : "0";
                        new DownloadHistoryTask(false, fragment.context, false, historySearchRequest, null);
                    }
                }
            }
        }
    }
}
