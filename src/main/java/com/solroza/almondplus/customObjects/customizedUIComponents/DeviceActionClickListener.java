/*
 * Handles a tap on a device action inside a DeviceHeaderComponent. The tap is acted on only when
 * ConnectionManager.status is 1; any other status shows a "Network Down" toast. Otherwise the
 * device is looked up in AlmondPlusSDK.devicesById, and the tap either produces a warning toast or
 * clears the header and reports the row's binding through DeviceUpdateListener.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.ElementRecord;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;

final class DeviceActionClickListener implements View.OnClickListener {
    final DeviceHeaderComponent header;
    final ElementRecord entry;
    final DeviceUpdateListener callback;

    DeviceActionClickListener(DeviceHeaderComponent header, ElementRecord entry, DeviceUpdateListener callback) {
        this.header = header;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (ConnectionManager.status == 1) {
            // The key is the row's sortPos. A missing entry gives null, which skips the sensor
            // check and lets the change go through.
            DeviceInfo currentDevice = (DeviceInfo) AlmondPlusSDK.devicesById.get(entry.sortPos);
            // a locked security sensor only gets a message
            if (Dashboard.isSecurityAlmond() && currentDevice != null && currentDevice.isSecuritySensor
                    && !Dashboard.isModeRestricted()) {
                AppUtils.showToast(header.getResources().getString(2131231721), header.context);
            } else {
                // The header is cleared before the callback runs, so the listener sees a header
                // that has already been reset.
                header.clear();
                callback.onDeviceChanged(entry.binding);
            }
        } else {
            AppUtils.showToast("Network Down", header.context);
        }
    }
}
