/*
 * Decides what the help screen's second button does. In the "Error" option it matches the label:
 * certain labels jump to screen index 4, the blinking or glowing labels open the searching screen,
 * and "Support" starts the support help activity. Outside "Error", two sensor names in the initial
 * flow have their own actions, and two others can go back to screen index 1. All remaining cases
 * switch the fragment to its "Error" screens from the start.
 */
package com.solroza.almondplus.devices.adding;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solroza.almondplus.helpScreens.HelpCategory;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SecondaryButtonListener implements View.OnClickListener {
    private final DeviceAddHelpFragment deviceAddFragment;

    SecondaryButtonListener(DeviceAddHelpFragment deviceAddFragment) {
        this.deviceAddFragment = deviceAddFragment;
    }

    @Override
    public void onClick(View v) {


        String buttonText = String.valueOf(deviceAddFragment.secondaryButton.getText());
        // The empty string here matches a button that has no label text.
        List<String> errorList = new ArrayList<>(
                Arrays.asList("It's Flashing", "It's lighting", "It Glowed", ""));


        if (deviceAddFragment.option.equals("Error")) {

            if (errorList.contains(buttonText)) {
                // Index 4 is the fifth screen of the error set; showScreen renders nothing if the
                // set has fewer screens.
                deviceAddFragment.screenIndex = 4;
                deviceAddFragment.showScreen();
            } else if (buttonText.equals("It's blinking") || StringUtils.equalsIgnoreCaseNullSafe(buttonText, "It's glowing")) {
                deviceAddFragment.openDeviceScreen("Searching", deviceAddFragment.sensorName);
            } else if (buttonText.equals("Support")) {
                Intent intent = new Intent(deviceAddFragment.getActivity(), com.solroza.almondplus.helpScreens.SpecificHelp.class);
                HelpCategory h = new HelpCategory();
                h.name = "Support";
                intent.putExtra("HelpTitle", h);
                deviceAddFragment.startActivity(intent);
            }

        } else if (deviceAddFragment.option.equals("Initial") && deviceAddFragment.sensorName.equals("Nest")) {
            // Builds an authorization URL from constant parts and opens it in whatever app handles
            // ACTION_VIEW.
            String url = "https://home.nest.com/login/oauth2?client_id=" + "YOUR_NEST_CLIENT_ID" + "&state=" + "STATE";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            deviceAddFragment.startActivity(i);
        } else if (deviceAddFragment.option.equals("Initial") && deviceAddFragment.sensorName.equals("HueBulb")) {

            // Passes a fixed sensor name rather than the current one, so the adding screen
            // continues under that name.
            deviceAddFragment.openDeviceScreen("InitialZigbee", "Hue");

        } else if ((deviceAddFragment.sensorName.equals("WaterSensor") || deviceAddFragment.sensorName.equals("DoorSensor")) && buttonText.equals("I don't see a tab")) {
            deviceAddFragment.screenIndex = 1;
            deviceAddFragment.showScreen();
        } else {

            // Switches to the error screens: loadScreens reloads screenArray for the "Error" key,
            // then the index is reset to 0 so the first error screen is shown.
            deviceAddFragment.option = "Error";

            deviceAddFragment.loadScreens();
            deviceAddFragment.screenIndex = 0;
            deviceAddFragment.showScreen();
        }
    }
}
