/*
 * Handles a finished history request for NetworkAdapter: it closes the progress dialog, then
 * either shows bandwidth usage or confirms a clear. A "BandWidth" reply stores the usage values
 * and redraws. Any other reply that has a JSON object and belongs to the selected client shows a
 * toast, clears local history through UserUtil and, after a bandwidth clear, asks for fresh
 * bandwidth data.
 */
package com.solroza.almondplus.userdetail;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.history.DownloadHistoryTask;
import com.solroza.almondplus.history.HistoryRequest;
import com.solroza.almondplus.history.HistorySearchRequest;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class ResultHandlerRunnable implements Runnable {
    final NetworkAdapter fragment;
    final CloudRequest event;

    ResultHandlerRunnable(NetworkAdapter fragment, CloudRequest event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {

        if (AlmondPlusActivity.progressDialog != null) {
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        }

        HistoryRequest localHistoryRequest = (HistoryRequest) this.event;

        // Only a filter equal to "BandWidth", ignoring case, takes this branch; "ClearBandWidth"
        // and every other filter go to the clear branch.
        if ((!localHistoryRequest.getFilter().contains("Clear"))&& localHistoryRequest.getFilter().equalsIgnoreCase("BandWidth")) {
            Logger.d("checkkkkkkk","came here ");
            fragment.setUsageValues(localHistoryRequest.getTitle(),localHistoryRequest.getSubtitle(),localHistoryRequest.value);

            fragment.renderPage();
        } else {
            ClientInfo client = null;

            // In user view, the client is the static selection of UserDetailFragment; otherwise it
            // is the adapter's selected device.
            if (fragment.isUserView) {
                client = UserDetailFragment.selectedClient;
            } else {
                client = fragment.selectedDevice;
            }
            // The request's value holds the MAC it was sent for, so a reply for a client other
            // than the selected one is ignored.
            if ((localHistoryRequest.getJsonObject() != null)&& StringUtils.equalsIgnoreCaseNullSafe(client.mac,localHistoryRequest.value)) {
                int stringId;
                // Any clear filter other than "ClearBandWidth" is reported as cleared active-time
                // blocking.
                if (localHistoryRequest.getFilter().equalsIgnoreCase("ClearBandWidth")) {
                    stringId = R.string.bandwidth_cleared;
                } else {
                    stringId = R.string.active_time_blocking_cleared;
                }
                Toast.makeText(fragment.context, fragment.context.getResources().getString(stringId),Toast.LENGTH_SHORT).show();

                UserUtil.clearHistory(localHistoryRequest.getFilter(),localHistoryRequest.value, localHistoryRequest.label3,fragment.context);

                if (localHistoryRequest.getFilter().equalsIgnoreCase("ClearBandWidth")) {
                    String period = fragment.bandwidthPeriod;
                    HistorySearchRequest request = new HistorySearchRequest(CurrentAlmond.getCurrentMac(),client.mac, null, fragment.requestTag, "Bandwidth",period);
                    // Builds a new bandwidth search for the same period and request tag, with
                    // count "1" when the client's blocking is enabled and "0" otherwise.
                    request.count = client.blockEnabled ? "1" : "0";
                    new DownloadHistoryTask(false, this.fragment.context, false, request,null);
                }
            }
        }
    }
}
