/*
 * Handles the main step button of AddingDeviceFragment by branching on screenType, and for removal
 * on screenOperation. Depending on that state it can open ManageDevicesFragment, start a Nest
 * removal or an association check, or go back. It can also move to the added device, open device
 * help, switch to another screen type, or open the dashboard. The monitoring paths end in
 * HomeSecurityFragment or the Subscription_Plans activity. Branches that only set screenType call
 * refreshScreen afterwards, so the new type is drawn at once.
 */
package com.solroza.almondplus.devices.adding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devices.bridge.NestRequests;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.security.HomeSecurityFragment;
import com.solroza.almondplus.subscription.Subscription_Plans;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class StepClickListener implements View.OnClickListener {
    final AddingDeviceFragment fragment;

    StepClickListener(AddingDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {

        // Plain equals, so screenType must be non-null when the button is pressed.
        if (fragment.screenType.equals("ConnectivityLost")) {

            ManageDevicesFragment manageDevicesFragment = new ManageDevicesFragment();

            ((ContainerFragment) fragment.getParentFragment()).switchFragment(manageDevicesFragment, false);

        } else if (fragment.screenType.equals("InitialZigbee") || StringUtils.equalsIgnoreCaseNullSafe(fragment.screenOperation, "Remove") || StringUtils.equalsIgnoreCaseNullSafe(fragment.screenOperation, "RemoveAll")) {

            // RemoveNest comes before the generic check; a progress dialog is shown and its handle
            // kept in fragment.loader.
            if (fragment.sensorName.equals("RemoveNest")) {

                fragment.loader = AlmondProgressDialog.showProgress(fragment.context, fragment.getResources().getString(R.string.please_wait), null, fragment.loader, 0);

                // Read as (firmwareVersion non-blank and containing AP2) or productType equal to
                // AP2 ignoring case; those units remove through NestRequests, and the rest send
                // RemoveIPDevice.
                if ((!StringUtils.isBlank(CurrentAlmond.firmwareVersion) && CurrentAlmond.firmwareVersion.contains("AP2") || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.productType, "AP2")))
                    NestRequests.sendRequest(false, "REMOVE", "");
                else
                    fragment.sendCommand("RemoveIPDevice");

            } else {

                // The flag keeps repeated taps from sending CheckAssociation more than once; this
                // listener only sets it.
                if (!fragment.waitingForResponse) {

                    fragment.sendCommand("CheckAssociation");

                    fragment.waitingForResponse = true;

                }
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "AllSensorsRemoved") || StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "DeviceRemoved")) {

            fragment.goBack(true);

        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "DeviceAdded")) {

            // Same move as PollRunnable's DeviceAdded case, with stopTimer called before it.
            fragment.stopTimer();

            fragment.openNewFragment(fragment.currentCommand, fragment.commandType);

        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "PairingFailed")) {

            // Named sensors that are neither Hue nor Nest open help with Error; the others return
            // to the InitialZigbee screen. Nest matches by contains here but by equals in the
            // DeviceReadyToUse branch.
            if ((!StringUtils.isBlank(fragment.sensorName) && !fragment.sensorName.contains("Hue") && !fragment.sensorName.contains("Nest"))) {

                fragment.openDeviceHelp(fragment.sensorName, "Error");

            } else {

                fragment.screenType = "InitialZigbee";

                fragment.refreshScreen();

            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "DeviceReadyToUse")) {

            // A sensor named exactly Nest, any Hue sensor, or a blank name goes back; every other
            // name opens Tips help.
            if (!StringUtils.isBlank(fragment.sensorName) && !fragment.sensorName.contains("Hue") && !fragment.sensorName.equals("Nest")) {
                Logger.d("CheckFragmentChange", "Before tips");
                fragment.openDeviceHelp(fragment.sensorName, "Tips");
            } else {

                fragment.goBack(true);

            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "HomeSecuritySuccess")) {

            fragment.openDashboard();

        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "DIYSetup")) {

            // Only the SCSI region moves on to ProfessionalMonitoring; every other region opens
            // the dashboard.
            if (!StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondRegion, "SCSI")) {

                fragment.openDashboard();

            } else {

                fragment.screenType = "ProfessionalMonitoring";

                fragment.refreshScreen();

            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenType, "ProfessionalMonitoring")) {

            // The check-sensors screen needs all four conditions: a router summary, a non-blank
            // subscription, that subscription containing CMS, and hasCmsPlan true for the current
            // MAC. Otherwise the subscription activity starts.
            if (CurrentAlmond.routerSummary != null && !StringUtils.isBlank(CurrentAlmond.routerSummary.subscription) && CurrentAlmond.routerSummary.subscription.contains("CMS") && AlmondPlusSDK.hasCmsPlan(CurrentAlmond.almondMac)) {


                HomeSecurityFragment homesecurityFragment = new HomeSecurityFragment();

                Bundle bundle = new Bundle();

                bundle.putSerializable("layoutName", "CheckSensors");

                homesecurityFragment.setArguments(bundle);

                ((ContainerFragment) fragment.getParentFragment()).switchFragment(homesecurityFragment, false);

            } else {

                Intent subscriptionIntent = new Intent(fragment.getActivity(), Subscription_Plans.class);

                // With FLAG_ACTIVITY_CLEAR_TOP, an existing Subscription_Plans in the task is
                // brought forward and the activities above it are closed.
                subscriptionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The ProfessionalMonitoring extra carries the value FromDIY to the started
                // activity.
                subscriptionIntent.putExtra("ProfessionalMonitoring", "FromDIY");

                fragment.startActivity(subscriptionIntent);

            }
        }

    }
}
