/*
 * Opens the device edit screen for one device from the home security screen. It packs the device
 * id, its state and the element row into a Bundle, then asks the parent container to switch to a
 * new DeviceEditFragment.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.DeviceEditFragment;
import com.solroza.almondplus.devices.client.ClientInfo;

final class DeviceDetailClickListener implements View.OnClickListener {
    final HomeSecurityFragment owner;
    final ClientInfo device;
    final ElementRow genericIndex;

    DeviceDetailClickListener(HomeSecurityFragment owner1, ClientInfo device1, ElementRow genericIndex1) {
        owner = owner1;
        device = device1;
        genericIndex = genericIndex1;
    }

    @Override
    public final void onClick(View view) {
        DeviceEditFragment fragment = new DeviceEditFragment(null);
        // The keys below must match what the edit screen reads; isFromDevice is always false from
        // this listener.
        Bundle deviceBundle = new Bundle();
        deviceBundle.putInt("DeviceID", device.id);
        deviceBundle.putInt("DeviceSuperType", device.state);
        deviceBundle.putSerializable("GenericIndexValue", genericIndex);
        deviceBundle.putBoolean("isFromDevice", false);
        // Arguments must be set before the switch, and the owner's parent must be a
        // ContainerFragment, or the cast on the next line throws ClassCastException.
        fragment.setArguments(deviceBundle);
        ((ContainerFragment) owner.getParentFragment()).switchFragment(fragment, true);
    }
}
