/*
 * Runs once client data has loaded for HistoryFragment. It dismisses the shared progress dialog
 * and replaces selectedDevice with the current copy from CurrentAlmond.clientsById. It falls back
 * to showDevicePage(true) if the client map or cache is empty, if a user-launched view has the
 * group filter All, or if the client is gone.
 */
package com.solroza.almondplus.history;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;

final class ClientLoadRunnable implements Runnable {

    final HistoryFragment fragment;

    ClientLoadRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() != 0 && CurrentAlmond.cache != null
                && (!fragment.isFromUser || !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.groupFilter, "All"))) {
            // The lookup reads the old object's id, so selectedDevice must be non-null on entry.
            fragment.selectedDevice = (ClientInfo) CurrentAlmond.clientsById.get(fragment.selectedDevice.id);
            if (fragment.selectedDevice == null) {
                fragment.showDevicePage(true);
            }
        } else {
            fragment.showDevicePage(true);
        }
    }

}
