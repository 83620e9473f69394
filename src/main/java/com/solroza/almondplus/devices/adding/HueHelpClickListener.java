/*
 * Click handler that opens a DeviceSetupFragment with sensorName "hueHelp", switched in through
 * the fragment that holds the ManageDevicesFragment. That parent must be a ContainerFragment, or
 * the cast throws.
 */
package com.solroza.almondplus.devices.adding;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.container.ContainerFragment;

final class HueHelpClickListener implements View.OnClickListener {
    final ManageDevicesFragment parentFragment;

    HueHelpClickListener(ManageDevicesFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public final void onClick(View view) {
        DeviceSetupFragment setup = new DeviceSetupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sensorName", "hueHelp");
        setup.setArguments(bundle);
        ((ContainerFragment) parentFragment.getParentFragment()).switchFragment(setup, false);
    }
}
