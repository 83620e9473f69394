/*
 * Builds a vertical panel of notification switches for one device taken from
 * CurrentAlmond.devicesById. The constructor decodes the device's status value (attribute code 0)
 * into two flags, shareEnabled and alertEnabled. It then inflates one status section with an alert
 * switch and, for the "SCSI" region and device types other than 63, 42, 55, 21 and 6, a second
 * section with a CMS switch. Both switch listeners receive this view, and sendNotificationMode
 * re-encodes the two flags into one mode string sent as a device request. setStatusText words each
 * section's label from the same flags, so the flags must be set before it runs.
 */
package com.solroza.almondplus.security;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.DeviceRequestFactory;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.notification.request.PreferenceRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

public final class DeviceNotificationToggleView extends LinearLayout {

    Context context;
    LayoutInflater inflater;
    /**
     * Key passed to CurrentAlmond.devicesById.get to find the device this panel shows.
     */
    private int deviceIndex;
    /**
     * Raw status parsed from attribute code 0; only the values 0 to 3 change the flags, and any
     * other value leaves both false.
     */
    private int statusMode;
    /**
     * Drives the CMS switch and the CMS label; stays false when the device is missing or its
     * status is outside 0 to 3.
     */
    boolean shareEnabled = false;
    /**
     * Drives the alert switch and the first section's label, with the same false default as
     * shareEnabled.
     */
    boolean alertEnabled = false;
    /**
     * Stays null when devicesById is null or empty, or when the lookup finds nothing for
     * deviceIndex.
     */
    DeviceState device = null;

    // Sends the two switch states as one mode: 1 both on, 3 CMS only, 2 alerts only, 0 none
    void sendNotificationMode() {
        // This is the inverse of the constructor's statusMode decoding, so reading a mode and
        // sending it back unchanged round-trips; for example, status 2 decodes to share off and
        // alert on, which encodes back to "2".
        String mode = shareEnabled && alertEnabled ? "1" : shareEnabled && !alertEnabled ? "3" : !shareEnabled && alertEnabled ? "2" : "0";
        // The mode string becomes the new value of attribute 118 for this device; device must not
        // be null here.
        ElementRow value = DeviceDisplayHelper.buildItemForAttribute(118, device, false);
        // Each call starts a new SendRequestTask, and nothing here waits for or checks its result.
        new SendRequestTask().execute(DeviceRequestFactory.buildDeviceRequest(value, mode));
        // While the device's preference mode is 0, every mode change also sends a
        // preference update of "3".
        if (device.mode == 0) {
            new SendRequestTask().execute(new PreferenceRequest("UpdateDevicePreference",
                    CurrentAlmond.almondMac, String.valueOf(device.id), "3"));
        }
    }

    /**
     * The view works only when the looked-up device exists, since later steps read its type and
     * attributes.
     */
    public DeviceNotificationToggleView(final Context context, int deviceIndex) {
        super(context);
        this.context = context;
        this.deviceIndex = deviceIndex;
        // The inflater is taken from the passed context and must exist before any layout below is
        // inflated.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
        // Guards the lookup so that a null or empty device map leaves device null instead of
        // failing.
        if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
            device = (DeviceState) CurrentAlmond.devicesById.get(deviceIndex);
        }
        if (device != null) {
            statusMode = ParseUtils.toInt(DeviceDisplayHelper.getValueByCode(device, 0));
            // Decoding matches sendNotificationMode: 0 is neither, 1 is both, 2 is alerts only, 3
            // is CMS only.
            if (statusMode == 0) {
                shareEnabled = false;
                alertEnabled = false;
            } else if (statusMode == 1) {
                shareEnabled = true;
                alertEnabled = true;
            } else if (statusMode == 2) {
                shareEnabled = false;
                alertEnabled = true;
            } else if (statusMode == 3) {
                shareEnabled = true;
                alertEnabled = false;
            }
        }
        // The first section holds the alert status label and one toggle row.
        final View storeView = inflater.inflate(R.layout.notification_type_status, null);
        this.addView(storeView);
        NKTextView statusText = (NKTextView) storeView.findViewById(R.id.settings_item_status_label);
        statusText.setVisibility(View.VISIBLE);
        // Passing false words the label from alertEnabled with the general informational string.
        setStatusText(false, statusText);
        LinearLayout optionsLayoutOne = (LinearLayout) storeView.findViewById(R.id.settings_options_list);
        final View itemOne = inflater.inflate(R.layout.settting_item_toggle, null);
        optionsLayoutOne.addView(itemOne);
        // Hides the divider row inside the inflated toggle item.
        itemOne.findViewById(R.id.settings_item_row_without_divider).setVisibility(View.GONE);
        NKTextView itemLabel = (NKTextView) itemOne.findViewById(R.id.settting_toggle_item_name);
        itemLabel.setVisibility(View.VISIBLE);
        itemLabel.setText(getResources().getString(R.string.active_device_menu_item));
        Switch toggle = (Switch) itemOne.findViewById(R.id.device_enable_switch);
        toggle.setVisibility(View.VISIBLE);
        toggle.setChecked(alertEnabled);
        // The alert switch can be changed only when almondLabel is exactly "P"; otherwise it just
        // shows the current state.
        if (CurrentAlmond.almondLabel.equals("P")) {
            toggle.setEnabled(true);
        } else {
            toggle.setEnabled(false);
        }
        // The listener gets this view, the row and the switch, so it can reach the shared flags
        // and sendNotificationMode.
        toggle.setOnCheckedChangeListener(new SirenSwitchListener(this, itemOne, toggle));
        // The CMS section appears only when the region equals "SCSI" ignoring case and the device
        // type is none of 63, 42, 55, 21 or 6.
        if (device.type != 63 && device.type != 42 && device.type != 55 && device.type != 21
                && device.type != 6 && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondRegion, "SCSI")) {
            final View cmsView = inflater.inflate(R.layout.notification_type_status, null);
            this.addView(cmsView);
            LinearLayout optionsLayoutTwo = (LinearLayout) cmsView.findViewById(R.id.settings_options_list);
            NKTextView cmsStatusText = (NKTextView) cmsView.findViewById(R.id.settings_item_status_label);
            cmsStatusText.setVisibility(View.VISIBLE);
            // Passing true selects the CMS off-state string and words it from shareEnabled.
            setStatusText(true, cmsStatusText);
            final View itemTwo = inflater.inflate(R.layout.settting_item_toggle, null);
            optionsLayoutTwo.addView(itemTwo);
            itemTwo.findViewById(R.id.settings_item_row_without_divider).setVisibility(View.GONE);
            NKTextView itemTwoLabel = (NKTextView) itemTwo.findViewById(R.id.settting_toggle_item_name);
            itemTwoLabel.setVisibility(View.VISIBLE);
            itemTwoLabel.setText(getResources().getString(R.string.cms_active));
            Switch cmsSwitch = (Switch) itemTwo.findViewById(R.id.device_enable_switch);
            cmsSwitch.setVisibility(View.VISIBLE);
            cmsSwitch.setChecked(shareEnabled);
            cmsSwitch.setOnCheckedChangeListener(new CmsSwitchListener(this, cmsSwitch));
        }
    }

    /**
     * Chooses "will" or "will not" from the flag for that section and formats it into a string
     * resource. Device type 63 uses local_notification_informational with only that word. Other
     * types also insert the security label of the device type found in AlmondPlusSDK.devicesById.
     * For example, a CMS section with shareEnabled false formats notif_cms_off_state_text with
     * "will not".
     */
    private void setStatusText(boolean cmsType, NKTextView rootView) {
        // Default resource for the alert section; the CMS branch replaces it.
        int resourceId = R.string.notification_informational;
        String prefixText;
        if (cmsType) {
            resourceId = R.string.notif_cms_off_state_text;
            if (shareEnabled) {
                prefixText = "will";
            } else {
                prefixText = "will not";
            }
        } else {
            if (alertEnabled) {
                prefixText = "will";
            } else {
                prefixText = "will not";
            }
        }
        if (device != null && device.type == 63) {
            rootView.setText(String.format(getResources().getString(R.string.local_notification_informational), prefixText));
        } else {
            // The device description is looked up by device type, not by device id.
            DeviceInfo dataInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(device.type);
            rootView.setText(String.format(getResources().getString(resourceId), prefixText, getResources().getString(dataInfo.securityLabelRes)));
        }
    }
}
