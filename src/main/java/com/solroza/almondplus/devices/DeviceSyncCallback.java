/*
 * Sends a cloud request built from a changed device row and that row's current toggle value. A new
 * SendRequestTask is created for each change, because an AsyncTask-style task can be executed only
 * once.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.request.CloudRequest;

final class DeviceSyncCallback implements DeviceUpdateListener {
    final NetworkAdapter owner;

    DeviceSyncCallback(NetworkAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onDeviceChanged(ElementRow device) {
        CloudRequest request = DeviceRequestFactory.buildDeviceRequest(device, device.value.toggleValue);
        new SendRequestTask().execute(request);
    }
}
