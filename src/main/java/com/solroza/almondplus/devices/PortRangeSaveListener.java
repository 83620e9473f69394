/*
 * Validates the port range typed on the port-forwarding page and saves it. Accepted input is one
 * port or "start-end" with up to five digits each; the parts go into the fragment's startPort and
 * endPort, are checked for range and for overlap with other clients, and are then stored on the
 * client as "start:end,mode" via attribute -54 before a ClientCommand is sent.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

final class PortRangeSaveListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;

    PortRangeSaveListener(NetworkSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final String portRange = owner.portEditText.getText().toString();
        String editTextValidationResult;
        if (!StringUtils.equalsIgnoreCaseNullSafe(portRange, "")) {
            // Example: "8080-8090" sets startPort "8080" and endPort "8090"; "80" alone sets both
            // to "80"; "80 - 90" or "80:90" get the invalid-format toast.
            if (portRange.matches("^[0-9]{1,5}-[0-9]{1,5}$")) {
                editTextValidationResult = portRange.split("-", 2)[0];
                owner.startPort = editTextValidationResult;
                editTextValidationResult = portRange.split("-", 2)[1];
                owner.endPort = editTextValidationResult;

                if (isPortRangeInvalid(owner)) {
                    return;
                }
            } else if (portRange.matches("^[0-9]{1,5}$")) {
                owner.startPort = portRange;
                owner.endPort = portRange;
                if (isPortRangeInvalid(owner)) {
                    return;
                }
            } else {
                AppUtils.showToast(owner.context.getString(R.string.network_settings_port_range_invalid), owner.context);
                return;
            }
        } else {
            AppUtils.showToast(owner.context.getString(R.string.network_settings_port_range_not_blank), owner.context);
            return;
        }

        // Example: ports 8080 and 8090 with ipMode "2" give "8080:8090,2", the form
        // setupPortForwarding splits on the comma.
        final String portForwardValue = owner.startPort + ":" + owner.endPort + "," + owner.ipMode;
        // The client is looked up again by deviceId rather than kept from setup.
        ClientInfo client = NetworkSettingsFragment.findDeviceById(owner.deviceId);
        AppUtils.hideKeyboard(owner.getActivity());
        DeviceDisplayHelper.applyAttributeValue(client, -54, portForwardValue, false, null);
        AlmondPlusActivity.showProgressDialog(owner.getString(R.string.dialog_dev_control_savingMessage), null, 0);
        CloudRequest portForwardSetRequest = new ClientCommand(client, false);
        new SendRequestTask().execute(portForwardSetRequest);

    }

    /**
     * Returns true after showing a toast for the first failing check; the ports are already digit
     * strings of at most five digits, so Integer.valueOf cannot fail or overflow here.
     */
    private static boolean isPortRangeInvalid(NetworkSettingsFragment owner) {
        boolean isPortRangeInvalid = false;
        String toastMessage;
        if (StringUtils.isBlank(owner.startPort)) {
            toastMessage = owner.context.getString(R.string.network_settings_port_range_not_blank);
            AppUtils.showToast(toastMessage, owner.context);
            isPortRangeInvalid = true;
        } else if (Integer.valueOf(owner.startPort) == 0 || Integer.valueOf(owner.endPort) == 0) {
            toastMessage = owner.context.getString(R.string.network_settings_start_or_end_port_empty);
            AppUtils.showToast(toastMessage, owner.context);
            isPortRangeInvalid = true;
        } else if ((Integer.valueOf(owner.startPort) <= 0 || Integer.valueOf(owner.startPort) > 65535) || (Integer.valueOf(owner.endPort) < 1 || Integer.valueOf(owner.endPort) > 65535)) {
            toastMessage = owner.context.getString(R.string.network_settings_start_or_end_port_invalid);
            AppUtils.showToast(toastMessage, owner.context);
            isPortRangeInvalid = true;
        } else if (Integer.valueOf(owner.startPort) > Integer.valueOf(owner.endPort)) {
            toastMessage = owner.context.getString(R.string.network_settings_start_port_greater_end_port);
            AppUtils.showToast(toastMessage, owner.context);
            isPortRangeInvalid = true;
        } else {
            String conflictingDeviceName = null;

            // Every other client with a non-blank portForward is compared; the client being edited
            // is skipped, so saving over its own range is allowed.
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                ClientInfo ci = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(i));
                if (ci != null && !StringUtils.isBlank(ci.portForward) && ci.id != owner.deviceId) {
                    Logger.e("PortCheck", "port : " + i + " " + ci.portForward);
                    // The stored range is read with either ':' or '-' as separator.
                    String existingPortRangeData = ci.portForward.split(",", 2)[0];
                    existingPortRangeData = existingPortRangeData.replace("-", ":");
                    String[] existingPortRange = existingPortRangeData.split(":", 2);
                    final int existingStartPort = ParseUtils.toInt(existingPortRange[0]);
                    final int existingEndPort = ParseUtils.toInt(existingPortRange[1]);
                    // Ranges conflict unless the new one lies wholly below or wholly above the
                    // existing one, endpoints included. Example: against 100:200, new 150-250
                    // conflicts, 201-300 does not, and 200-300 does.
                    if (!(Integer.valueOf(owner.startPort) < existingStartPort && Integer.valueOf(owner.endPort) < existingStartPort
                            || Integer.valueOf(owner.startPort) > existingEndPort && Integer.valueOf(owner.endPort) > existingEndPort)) {
                        conflictingDeviceName = ci.name;
                        break;
                    }
                }
            }
            // Only the first conflicting client found is named in the toast.
            if (!StringUtils.isBlank(conflictingDeviceName)) {
                toastMessage = String.format(owner.context.getResources().getString(R.string.device_control_port_already_assigned), conflictingDeviceName);
                AppUtils.showToast(toastMessage, owner.context);
                isPortRangeInvalid = true;
            }
        }
        return isPortRangeInvalid;
    }
}
