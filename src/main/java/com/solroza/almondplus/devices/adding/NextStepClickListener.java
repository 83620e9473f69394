/*
 * Handles the next-step button of AddingDeviceFragment: it stops the timer first, then picks an
 * action from screenType, with every comparison ignoring case.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.util.StringUtils;

final class NextStepClickListener implements View.OnClickListener {
    final AddingDeviceFragment fragment;

    NextStepClickListener(AddingDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {

        fragment.stopTimer();


        if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "ConnectivityLost")) {

            fragment.goBack(true);

        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "Searching") || StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "RemovingSensor") || StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "RemovingAllSensors")) {
            // While searching or removing sensors, the button cancels the running process instead
            // of navigating.
            fragment.sendCommand("CancelProcess");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "PairingFailed")) {

            // PairingFailed replaces the screen with a new ManageDevicesFragment in the parent
            // container.
            ManageDevicesFragment manageDevicesFragment = new ManageDevicesFragment();

            ((ContainerFragment) fragment.getParentFragment()).switchFragment(manageDevicesFragment, false);



        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "ProfessionalMonitoring")) {

            fragment.openDashboard();

        } else {

            // Only DeviceReadyToUse passes true here; any unlisted screenType, such as
            // DeviceRange, calls goBack(false).
            boolean connectivityLost = false;

            if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "DeviceReadyToUse"))
                connectivityLost = true;
            fragment.goBack(connectivityLost);

        }

    }
}
