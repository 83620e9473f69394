/*
 * Click handler for a device row's action button. When the row is not disabled, it clears the
 * fragment's header component and sends one MobileCommand, built from the device's id, brightness
 * and type, through a new SendRequestTask. Otherwise it only shows the device-disabled toast,
 * using the fragment's resources and context.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;

final class DeviceActionClickListener implements View.OnClickListener {
    final DeviceDetailFragment fragment;
    final ElementRow row;
    final DeviceState device;
    final boolean blocked;


    DeviceActionClickListener(DeviceDetailFragment frag, ElementRow row, DeviceState device) {
        this.fragment = frag;
        this.row = row;
        this.device = device;
        // blocked is final and set only here, so isItemDisabled is always asked with true.
        this.blocked = true;
    }

    @Override
    public final void onClick(View v) {
        boolean rowDisabled = DeviceSettingsFragment.isItemDisabled(this.row, this.blocked);
        if (!rowDisabled) {
            this.fragment.headerComponent.clear();
            new SendRequestTask().execute(new CloudRequest[]{new BaseCommand(this.device.id, this.device.brightness,
                    this.device.type, "false", "MobileCommand")});
        } else {
            AppUtils.showToast(this.fragment.getResources().getString(R.string.device_disabled), this.fragment.context);
        }

    }
}
