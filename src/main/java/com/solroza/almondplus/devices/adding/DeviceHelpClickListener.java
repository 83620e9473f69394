/*
 * Click handler that makes the owning ManageDevicesFragment rebuild its view through refreshView,
 * whichever view was tapped.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class DeviceHelpClickListener implements View.OnClickListener {
    final ManageDevicesFragment parentFragment;

    DeviceHelpClickListener(ManageDevicesFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public final void onClick(View view) {
        parentFragment.refreshView();
    }
}
