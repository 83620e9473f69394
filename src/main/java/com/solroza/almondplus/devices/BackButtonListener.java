/*
 * Handles the back button of the detail fragment: outside the home-security flow it cancels the
 * fragment, and inside that flow it steps back one device.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    final DeviceDetailFragment fragment;

    BackButtonListener(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        if (fragment.fromHomeSecurity) {
            // At index 0 there is no earlier device, so sensor selection opens instead.
            if (fragment.deviceIndex == 0)
                fragment.openSensorSelection();
            else {
                fragment.deviceIndex--;
                fragment.loadDevice();
                fragment.populateDetailView();
            }
        } else {
            fragment.cancel();
        }
    }
}
