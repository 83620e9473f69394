/*
 * Turns a switch flip on a settings row into a value request. The checked state picks between the
 * stored on and off values, and the switch is optionally hidden once the request is sent. Disabled
 * rows send nothing and show the schedule-blocked toast.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.AppUtils;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DeviceSettingsFragment owner;
    final ElementRow device;
    final boolean blocked;
    final String onValue;
    final View anchor;
    final boolean showDetails;
    final boolean hideSwitch;
    final Switch toggle;
    final String offValue;

    CheckedChangeListener(DeviceSettingsFragment owner, ElementRow device, boolean blocked, String onValue, View anchor, boolean showDetails, boolean hideSwitch, Switch toggle, String offValue) {
        this.owner = owner;
        this.device = device;
        this.blocked = blocked;
        this.onValue = onValue;
        this.anchor = anchor;
        this.showDetails = showDetails;
        this.hideSwitch = hideSwitch;
        this.toggle = toggle;
        this.offValue = offValue;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!DeviceSettingsFragment.isItemDisabled(device, blocked)) {
            // Checked sends onValue and unchecked sends offValue. Both go with a null second
            // value, and showDetails is passed through unchanged.
            if (isChecked) {
                owner.sendValueRequest(device, onValue, null, anchor, showDetails);

                // The hide happens after the request in both branches, so the switch disappears
                // whichever way it was flipped.
                if (hideSwitch) {
                    toggle.setVisibility(View.GONE);
                }

            } else {

                owner.sendValueRequest(device, offValue, null, anchor, showDetails);

                if (hideSwitch) {
                    toggle.setVisibility(View.GONE);
                }
            }
        } else {
            // The listener does not reset the switch, so on a disabled row the toggle keeps its
            // new position even though no request was sent.
            AppUtils.showToast(owner.getResources().getString(R.string.device_schedule_blocked), owner.context);
        }

    }
}
