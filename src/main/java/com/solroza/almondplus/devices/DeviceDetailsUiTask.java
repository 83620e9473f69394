/*
 * Refreshes the detail view on the UI thread after a device reply. It shows a non-blank message as
 * a toast. When the fragment has no pending requests, it rebuilds the displayed binding from the
 * device's current state and fills in its status text. It then repopulates the view.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class DeviceDetailsUiTask implements Runnable {
    final DeviceDetailFragment fragment;
    final String message;

    DeviceDetailsUiTask(DeviceDetailFragment f, String m) {
        fragment = f;
        message = m;
    }

    @Override
    public final void run() {
        Logger.e("Test_DeviceDetails", "runOnUI");
        if (!StringUtils.isBlank(message)) {
            AppUtils.showToast(message, fragment.context);
        }
        DeviceState deviceState = null;
        // Index 2 skips the state lookup, so the existing binding is kept and no status text is
        // filled.
        if (fragment.deviceData.index != 2)
            deviceState = DeviceResponseProcessor.getOrCreateDevice(fragment.deviceData.binding.colNo, false);

        if (fragment.hasNoPendingRequests()) {
            fragment.deviceData.binding = deviceState != null ? DeviceDisplayHelper.buildDisplayForDevice(deviceState).binding : fragment.deviceData.binding;
            if (deviceState != null)
                NetworkAdapter.fillStatusText(deviceState, fragment.deviceData.binding.value, fragment.context);
        }
        fragment.populateDetailView();
    }

}
