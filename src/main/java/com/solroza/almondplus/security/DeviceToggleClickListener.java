/*
 * Click handler for a sensor row's checkbox that does the toggling itself. It reads the box state
 * from before the click, sends the matching value through HomeSecurityFragment.sendDeviceValue,
 * records or drops the row position in sensorIds, and then sets the box by hand. When
 * Dashboard.isModeRestricted() returns false, the layout is redrawn and restrict_message is shown
 * instead.
 */
package com.solroza.almondplus.security;

import android.view.View;
import android.widget.CheckBox;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class DeviceToggleClickListener implements View.OnClickListener {
    final HomeSecurityFragment fragment;
    final CheckBox checkBox;
    final int position;
    final DeviceState device;

    DeviceToggleClickListener(HomeSecurityFragment fragment, CheckBox checkBox, int position, DeviceState device) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.position = position;
        this.device = device;
    }

    @Override
    public final void onClick(View v) {
        if (Dashboard.isModeRestricted()) {
            AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(R.string.please_wait), null, 0);
            // An unchecked box means arm: a value is sent and the box is checked, and the box is
            // checked even when the position was already recorded and nothing new was sent.
            if (!checkBox.isChecked()) {
                if (!fragment.sensorIds.contains(position)) {
                    fragment.sensorIds.add(position);
                    HomeSecurityFragment.updateDevicePreference(device);
                    // Types 63, 21, 45, 55 and 6 always get 2; other types get 2 on a None or DIY
                    // subscription and 1 otherwise.
                    if (device.type != 63 && device.type != 21 && device.type != 45 && device.type != 55 && device.type != 6) {
                        if (CurrentAlmond.routerSummary != null && (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.subscription, "None") ||
                                StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.subscription, "DIY"))) {
                            HomeSecurityFragment.sendDeviceValue(device, "2");
                        } else {
                            HomeSecurityFragment.sendDeviceValue(device, "1");
                        }
                    } else {
                        HomeSecurityFragment.sendDeviceValue(device, "2");
                    }
                }
                checkBox.setChecked(true);
            } else {
                // A checked box is cleared only when its position is recorded; otherwise it stays
                // checked and nothing is sent.
                if (fragment.sensorIds.contains(position)) {
                    HomeSecurityFragment.sendDeviceValue(device, "0");
                    // Removing by the index from indexOf deletes the entry equal to position, not
                    // the element at index position.
                    int id_remove = fragment.sensorIds.indexOf(position);
                    fragment.sensorIds.remove(id_remove);
                    checkBox.setChecked(false);
                }
            }
        } else {
            fragment.refreshLayout();
            AppUtils.showToast(fragment.getResources().getString(R.string.restrict_message), fragment.getContext());
        }
    }
}
