/*
 * Dismisses the progress dialog, then reloads the page's device from CurrentAlmond.clientsById by
 * its id and rebinds it. A null or empty map, or a missing id, sends the page back instead.
 */
package com.solroza.almondplus.IoTSecurity;

import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;

final class RefreshRunnable implements Runnable {
    final IOTDetailPage page;

    RefreshRunnable(IOTDetailPage detailPage) {
        page = detailPage;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(page.progressDialog);
        if(CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() != 0) {
            page.result.device = (ClientInfo) CurrentAlmond.clientsById.get(page.result.device.id);
            if(page.result.device == null) {
                page.onBackPressed();
            }
            else {
                // loading is set true by the enable toggle and false by the schedule click, so
                // only the toggle path shows the saved toast.
                if(page.loading) {
                    Toast.makeText(page.context, page.getResources().getString(R.string.saved_changes), Toast.LENGTH_SHORT).show();
                }

                page.bindDevice();
            }

            return;
        }

        page.onBackPressed();
    }
}
