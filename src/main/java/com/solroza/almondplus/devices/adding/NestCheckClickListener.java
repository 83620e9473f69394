/*
 * Handles the second option of the almond-type popup: clears the product type, closes the popup
 * and sends the CheckNestExist request that checkNestAccount uses for non-AP2 firmware, with no
 * progress dialog.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

import com.solroza.almondplus.devices.bridge.HueAddDeviceRequest;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.request.CurrentAlmond;

final class NestCheckClickListener implements View.OnClickListener {
    private final ManageDevicesFragment screen;

    NestCheckClickListener(ManageDevicesFragment screen1) {
        this.screen = screen1;
    }

    @Override
    public void onClick(View v) {
        CurrentAlmond.productType = "";
        screen.popup.dismiss();
        HueAddDeviceRequest qrReq = new HueAddDeviceRequest(null, null, null, "CheckNestExist");
        new SendRequestTask().execute(qrReq);
    }
}
