/*
 * Handles a tap on the location row of the naming screen. It stops the auto-save timer and
 * replaces the naming step with DeviceSetupFragment2, passing the device result, the sensor name
 * and the name currently typed, without sending any save request.
 */
package com.solroza.almondplus.devices.adding;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class ConfirmNameClickListener implements View.OnClickListener{
    private final DeviceNameFragment deviceNameFragment;
    final NKEditText txtCellTitle;

    ConfirmNameClickListener(DeviceNameFragment deviceNameFragment, NKEditText txtCellTitle) {
        this.deviceNameFragment = deviceNameFragment;
        this.txtCellTitle = txtCellTitle;
    }

    @Override
    public void onClick(View arg0) {

        // Stopping first means the pending auto-save cannot send a name after this screen has been
        // replaced; it also clears timerRunning so any queued run does nothing.
        deviceNameFragment.stopTimer();
        DeviceSetupFragment2 rf = new DeviceSetupFragment2();

        Bundle b = new Bundle();
        b.putSerializable("commandObject", deviceNameFragment.commandObject);
        b.putSerializable("sensorName", deviceNameFragment.sensorName);
        b.putString("deviceName", txtCellTitle
                .getText().toString());
        rf.setArguments(b);

        com.solroza.almondplus.container.ContainerFragment c = (com.solroza.almondplus.container.ContainerFragment) deviceNameFragment.getParentFragment();
        c.switchFragment(rf, false);

    }
}
