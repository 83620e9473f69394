/*
 * Starts a scan from the description page's scan button. If CurrentAlmond.switching is false, it
 * sets the flag, switches the page to its scanning view and sends a ScanNow SettingCommand through
 * SendRequestTask. While the flag is already set, a click only shows a toast, so repeated taps
 * send one request.
 */
package com.solroza.almondplus.IoTSecurity;

import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;

final class ScanClickListener implements View.OnClickListener {
    final IOTDescriptionPage page;

    ScanClickListener(IOTDescriptionPage iotDescriptionPage) {
        page = iotDescriptionPage;
    }

    @Override
    public final void onClick(View v) {
        if (!CurrentAlmond.switching) {
            // The flag is set before the refresh so that refreshView takes its scanning branch.
            CurrentAlmond.switching = true;
            IOTDescriptionPage page = ScanClickListener.this.page;
            IOTDescriptionPage.refreshWhileScanning(page);
            CloudRequest command = new SettingCommand("ScanNow", null, null);
            new SendRequestTask().execute(new CloudRequest[]{command});
        } else {
            Toast.makeText(page.context, page.getResources().getString(2131231688), Toast.LENGTH_SHORT).show();
        }
    }
}
