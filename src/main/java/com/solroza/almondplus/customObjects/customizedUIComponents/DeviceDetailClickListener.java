/*
 * Handles a tap on a client device entry in one of two ways, chosen by the detailMode flag set at
 * construction. In detail mode it opens IOTDetailPage, carrying a ScanDevice built from the
 * client. Otherwise it falls back to the header's normal device-click handling.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.solroza.almondplus.IoTSecurity.IOTDetailPage;
import com.solroza.almondplus.devices.NetworkAdapter;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.iotscan.ScanDevice;

final class DeviceDetailClickListener implements View.OnClickListener {
    final DeviceHeaderComponent header;
    final boolean detailMode;
    final ClientInfo device;
    final Resources resources;

    DeviceDetailClickListener(DeviceHeaderComponent header, boolean detailMode, ClientInfo device, Resources resources) {
        this.header = header;
        this.detailMode = detailMode;
        this.device = device;
        this.resources = resources;
    }

    @Override
    public final void onClick(View v) {
        if (detailMode) {
            Intent goTodetails = new Intent(header.context, IOTDetailPage.class);
            // The ScanDevice pairs the client with a value from NetworkAdapter.pickGroupColor, and
            // IOTDetailPage reads it under the "ResultsObject" extra key.
            ScanDevice data = new ScanDevice();
            data.device = device;
            data.count = NetworkAdapter.pickGroupColor(device, resources);
            goTodetails.putExtra("ResultsObject", data);
            header.context.startActivity(goTodetails);
        } else {
            // This uses the header's current device and commandListener rather than the ClientInfo
            // captured here, so the fallback follows whatever the header holds at tap time.
            DeviceHeaderComponent.onDeviceClicked(header, header.device, header.commandListener);
        }
    }
}
