/*
 * Sends a device change to the cloud: each changed row becomes a request keyed by its value's key
 * and is sent on a new SendRequestTask.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.request.CloudRequest;

final class ImageUploadCallback implements DeviceUpdateListener {
    final DeviceDetailFragment fragment;

    ImageUploadCallback(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void onDeviceChanged(ElementRow record) {
        // record.value must be non-null, or reading its key throws.
        CloudRequest cloudRequest = DeviceRequestFactory.buildDeviceRequest(record, record.value.key);
        new SendRequestTask().execute(cloudRequest);
    }
}
