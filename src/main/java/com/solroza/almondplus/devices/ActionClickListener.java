/*
 * Handles a tap on one settings row. It first asks DeviceSettingsFragment whether the row is
 * disabled, then dispatches on the row element's property string to link handling, detail
 * navigation, an inline editor, or an assign/unassign request. Disabled rows never act and only
 * show a toast.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.bridge.AddDeviceRequest;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class ActionClickListener implements View.OnClickListener {

    final DeviceSettingsFragment owner;
    final ElementRow device;
    final boolean blocked;
    final View anchor;
    final View displayView;
    final BaseFragment context;

    ActionClickListener(DeviceSettingsFragment owner, ElementRow device, boolean blocked, View anchor, View displayView, BaseFragment context) {
        this.owner = owner;
        this.device = device;
        this.blocked = blocked;
        this.anchor = anchor;
        this.displayView = displayView;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        if (!DeviceSettingsFragment.isItemDisabled(device, blocked)) {
            // Property matching ignores case and tolerates a null property. A property that
            // matches none of the four names makes the tap do nothing.
            if (StringUtils.equalsIgnoreCaseNullSafe(device.element.property, "link")) {
                DeviceSettingsFragment.handleItemClick(owner, device, blocked, anchor);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(device.element.property, "navigate")) {
                DeviceSettingsFragment.openItemDetails(owner, device);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(device.element.property, "displayHere")) {
                DeviceSettingsFragment.toggleItemEditor(owner, device, anchor, displayView);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(device.element.property, "button")) {
                // For the button row, blocked picks the direction. True unassigns by sending a
                // DeleteDevice request for the owner's device id; false assigns by sending a
                // ClientCommand. The progress dialog is shown before the request task starts.
                if (blocked) {
                    AlmondPlusActivity.showProgressDialog(owner.context.getResources().getString(R.string.unassign_device1), null, 0);
                    new SendRequestTask(context, null).execute(new AddDeviceRequest("DeleteDevice", owner.device.id));
                } else {
                    AlmondPlusActivity.showProgressDialog(owner.context.getResources().getString(R.string.assign_device1), null, 0);
                    // The cast requires owner.device to be a ClientInfo here; any other type
                    // throws ClassCastException.
                    new SendRequestTask(context, null).execute(new ClientCommand((ClientInfo) owner.device, true));
                }
            }
        } else if (device.element.elementId == -10) {
            AppUtils.showToast(owner.getResources().getString(R.string.device_invalid_calendar_errormsg), owner.context);
        } else {
            AppUtils.showToast(owner.getResources().getString(R.string.device_schedule_blocked), owner.context);
        }
    }
}
