/*
 * Decides what the help screen's main button does, based on the fragment's option, sensor name,
 * current button label and screenIndex. It can jump to a chosen screen, show the next one, open
 * the device-adding or setup fragment, or close the help flow. showScreen leaves screenIndex one
 * past the displayed screen, so an index equal to the screen count means the last screen is
 * showing.
 */
package com.solroza.almondplus.devices.adding;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class PrimaryButtonListener implements View.OnClickListener {
    private final DeviceAddHelpFragment deviceAddFragment;

    PrimaryButtonListener(DeviceAddHelpFragment deviceAddFragment) {
        this.deviceAddFragment = deviceAddFragment;
    }

    @Override
    public void onClick(View v) {


        String buttonText = String.valueOf(deviceAddFragment.primaryButton.getText());


        if (deviceAddFragment.option.equals("Initial") && buttonText.equals("Continue") && (deviceAddFragment.sensorName.equals("WaterSensor") || deviceAddFragment.sensorName.equals("DoorSensor"))) {
            deviceAddFragment.screenIndex = 2;
            deviceAddFragment.showScreen();
        } else if (deviceAddFragment.sensorName.contains("Hue")) {

            if (deviceAddFragment.sensorName.equals("Hue")) {
                deviceAddFragment.openDeviceScreen("Searching", deviceAddFragment.sensorName);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("sensorName", deviceAddFragment.sensorName);
                com.solroza.almondplus.devices.adding.DeviceSetupFragment rf = new com.solroza.almondplus.devices.adding.DeviceSetupFragment();
                rf.setArguments(b);
                com.solroza.almondplus.container.ContainerFragment c = (com.solroza.almondplus.container.ContainerFragment) deviceAddFragment.getParentFragment();
                c.switchFragment(rf, false);
            }

        } else if (deviceAddFragment.sensorName.equals("Nest")) {

            // For this sensor the setup fragment opens only after the last screen. Example: with 3
            // screens, once the third is shown screenIndex is 3, equal to the length.
            if (deviceAddFragment.screenIndex == deviceAddFragment.screenArray.length()) {
                Bundle b = new Bundle();
                b.putSerializable("sensorName", deviceAddFragment.sensorName);
                com.solroza.almondplus.devices.adding.DeviceSetupFragment rf = new com.solroza.almondplus.devices.adding.DeviceSetupFragment();
                rf.setArguments(b);
                com.solroza.almondplus.container.ContainerFragment c = (com.solroza.almondplus.container.ContainerFragment) deviceAddFragment.getParentFragment();
                c.switchFragment(rf, false);
            } else {

                deviceAddFragment.showScreen();
            }

        } else {

            Logger.d("CheckNow", "Inside clicked continue " + deviceAddFragment.screenIndex + " " + deviceAddFragment.screenArray.length());

            // At the end of other flows the label decides what happens. The blinking or glowing
            // labels open the searching screen, "Try Again" reopens the initial adding screen, and
            // any other label removes the help fragment. "It's blinking" is matched
            // case-sensitively, while "It's glowing" ignores case.
            if (deviceAddFragment.screenIndex == deviceAddFragment.screenArray.length()) {

                if (buttonText.equals("It's blinking") || StringUtils.equalsIgnoreCaseNullSafe(buttonText, "It's glowing")) {
                    deviceAddFragment.openDeviceScreen("Searching", deviceAddFragment.sensorName);
                } else if (StringUtils.equalsIgnoreCaseNullSafe(buttonText, "Try Again")) {
                    deviceAddFragment.openDeviceScreen("InitialZigbee", deviceAddFragment.sensorName);
                } else {
                    deviceAddFragment.cancel();
                }

            } else {
                deviceAddFragment.showScreen();
            }


        }

    }

}
