/*
 * Saves the name when the save button is tapped. It stops the auto-save timer, then sends a
 * SetName request with the typed name and the device location as id, under a five-second progress
 * dialog.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devices.bridge.AddDeviceRequest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.StringUtils;

final class SaveNameClickListener implements View.OnClickListener{
    private final DeviceNameFragment deviceNameFragment;

    SaveNameClickListener(DeviceNameFragment deviceNameFragment) {
        this.deviceNameFragment = deviceNameFragment;
    }

    @Override
    public void onClick(View v) {


        // Stopping first sets timerRunning to false, so the check below depends only on the field.
        // Example: a field of only spaces is blank, so it gets the empty toast and nothing is
        // sent.
        deviceNameFragment.stopTimer();

        EditText name = (EditText) deviceNameFragment.rootView
                .findViewById(R.id.field_value_edit_text);
        String nameText = name.getText().toString();

        if (!StringUtils.isBlank(nameText)
                || deviceNameFragment.timerRunning) {

            // Because timerRunning is already false, this branch is entered only with non-blank
            // text, so the typed name is used rather than defaultName.
            deviceNameFragment.deviceName = (StringUtils.isBlank(nameText) ? deviceNameFragment.defaultName
                    : nameText);
            // The id is read again from the device result, the same location value the location
            // row shows.
            deviceNameFragment.deviceId = deviceNameFragment.commandObject.getLocation();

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
