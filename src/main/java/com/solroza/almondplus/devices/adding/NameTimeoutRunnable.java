/*
 * Runs when the naming timer expires. If the timer was not stopped, it sends a SetName request
 * with the typed name, or with the device's default name when the field is blank, and shows a
 * progress dialog for five seconds.
 */
package com.solroza.almondplus.devices.adding;

import android.widget.EditText;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devices.bridge.AddDeviceRequest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.StringUtils;

final class NameTimeoutRunnable implements Runnable{
    private final DeviceNameFragment deviceNameFragment;

    NameTimeoutRunnable(DeviceNameFragment deviceNameFragment) {
        this.deviceNameFragment = deviceNameFragment;
    }

    @Override
    public void run() {

        // stopTimer clears this flag, so a run that was already dequeued does nothing once the
        // user has saved or moved on.
        if (deviceNameFragment.timerRunning) {

            EditText name = (EditText) deviceNameFragment.rootView
                    .findViewById(R.id.field_value_edit_text);
            String nameText = name.getText().toString();

            // The outer check already requires timerRunning, so this test passes even for a blank
            // field. Example: a field of spaces is blank and is replaced by defaultName below.
            if (!StringUtils.isBlank(nameText)
                    || deviceNameFragment.timerRunning) {

                deviceNameFragment.deviceName = (StringUtils.isBlank(nameText) ? deviceNameFragment.defaultName
                        : nameText);
                deviceNameFragment.deviceId = deviceNameFragment.commandObject.getLocation();

                // 5 * 1000 gives the dialog a 5000 ms timeout; the reply's notify also dismisses
                // the progress.
                AlmondPlusActivity.showProgressDialog(
                        deviceNameFragment.activityContext
                                .getString(R.string.device_type_update_dialog),
                        null, 5 * 1000);
                CloudRequest svar = new AddDeviceRequest(
                        "SetName", deviceNameFragment.deviceName,
                        deviceNameFragment.deviceId);
                new SendRequestTask()
                        .execute(svar);
            } else {
                Toast.makeText(deviceNameFragment.activityContext, "", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }
}
