/*
 * Timed check for AddingDeviceFragment that acts only while timerRunning is set, and stops the
 * timer before doing anything else. Non-Hue sensors then move on to the added device, cancel a
 * search, or report a pairing error and cancel. Hue sensors either open the next fragment with no
 * command or ask the hub to refresh the device.
 */
package com.solroza.almondplus.devices.adding;

import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class PollRunnable implements Runnable {
    final AddingDeviceFragment fragment;

    PollRunnable(AddingDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {

        // A run that arrives after stopTimer finds this flag false and does nothing.
        if (fragment.timerRunning) {

            fragment.stopTimer();

            if (!fragment.sensorName.contains("Hue")) {

                if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "DeviceAdded")) {

                    fragment.openNewFragment(fragment.currentCommand, fragment.commandType);

                } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "Searching")) {

                    fragment.sendCommand("CancelProcess");

                } else if (fragment.getActivity() == null) {

                    // With no activity there is no UI thread to post to, so the screen is redrawn
                    // directly before cancel().
                    fragment.refreshScreen();

                    fragment.cancel();

                } else {

                    // The error toast and redraw go through ShowErrorRunnable on the UI thread,
                    // and then cancel() is called.
                    fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this));

                    fragment.cancel();

                }
            } else {
                Logger.e("ondata 3", String.valueOf(fragment.hueBulbToggle) + fragment.sensorName);
                if (!fragment.hueBulbToggle)
                    fragment.openNewFragment(null, null);
                else {
                    // The bridge user name is looked up by hueOption; a missing entry passes null.
                    fragment.sendDeviceCommand("RefreshDevice", "HueHub", fragment.hueOption, (String) DeviceSetupFragment.bridgeUserNames.get(fragment.hueOption));
                }
                Logger.e("ondata 4", String.valueOf(fragment.hueBulbToggle) + fragment.sensorName + fragment.commandType);
            }
        }
    }
}
