/*
 * Handles a click on a device row in the detail view: with no selected value it refreshes the
 * device, otherwise it shows a snapshot using the row's name, arrow and details views.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.StringUtils;

final class DeviceToggleListener implements View.OnClickListener {
    final DeviceDetailFragment fragment;
    final ElementRow device;
    final TextView nameView;
    final ImageView arrowView;
    final RelativeLayout detailsLayout;

    DeviceToggleListener(DeviceDetailFragment f, ElementRow e, TextView n, ImageView a, RelativeLayout d) {
        fragment = f;
        device = e;
        nameView = n;
        arrowView = a;
        detailsLayout = d;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        if (StringUtils.isBlank(fragment.selectedValue)) {
            // The first refresh option is true only when the row's flags equal exactly 66; the
            // second is always true here.
            fragment.refreshDevice(device.flags == 66, true);
        } else {
            fragment.showSnapshot(nameView, arrowView, detailsLayout);
        }
    }
}
