/*
 * Shows a short toast for a failed SetName reply; DeviceNameFragment.notify posts it through
 * runOnUiThread.
 */
package com.solroza.almondplus.devices.adding;

import android.widget.Toast;

import com.solroza.almondplus.devices.bridge.DeviceResult;

/**
 * Class Name : SaveFailedToast 
 * 
 * Description : Toast that pops up when the name is not saved successfully
 * 
 */

final class SaveFailedToast implements Runnable {
    private final DeviceNameFragment deviceNameFragment;
    final DeviceResult svar;

    SaveFailedToast(DeviceNameFragment deviceNameFragment, DeviceResult svar) {
        this.deviceNameFragment = deviceNameFragment;
        this.svar = svar;
    }

    public void run() {

        String reason = "";

        // A null or blank reason from the reply falls back to a fixed apology message.
        if (com.solroza.almondplus.util.StringUtils.isBlank(svar.getReason())) {
            reason = "Sorry! could not save ";
        } else {
            reason = svar.getReason();
        }
        Toast.makeText(deviceNameFragment.activityContext, reason, Toast.LENGTH_SHORT)
                .show();
    }
}
