/*
 * Shows an info alert for the fragment's device, choosing the inverter message for device type 63
 * and the URL message for any other type.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.util.AppUtils;

final class InfoClickListener implements View.OnClickListener {
    final DeviceDetailFragment fragment;

    InfoClickListener(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        // The device is cast to DeviceState, which throws for other device types.
        int id = ((DeviceState) fragment.device).type == 63 ? R.string.inverterPopUpMessage : R.string.UrlPopupMSG;
        AppUtils.showAlertDialog(fragment.context, fragment.context.getResources().getString(id), true);
    }
}
