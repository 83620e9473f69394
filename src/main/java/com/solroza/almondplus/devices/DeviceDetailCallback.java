/*
 * Opens the detail screen for a device or client chosen in the network list. It resolves the row
 * to a DeviceNode, packs its id, state, list position and colour into a Bundle, and asks the
 * parent container fragment to switch to a new DeviceDetailFragment.
 */
package com.solroza.almondplus.devices;

import android.os.Bundle;

import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;

final class DeviceDetailCallback implements CommandListener {
    final NetworkAdapter owner;
    final int position;
    final int color;

    DeviceDetailCallback(NetworkAdapter owner, int position, int color) {
        this.owner = owner;
        this.position = position;
        this.color = color;
    }

    @Override
    public final void onAction(ElementRow device, String key, String value) {
        DeviceNode deviceNode;
        // The key must be a numeric string, or Integer.valueOf throws NumberFormatException. A key
        // of "2" looks the row up as a client; any other number goes through
        // DeviceResponseProcessor.
        if (Integer.valueOf(key) == 2) {
            deviceNode = ClientResponseProcessor.findClientById(device.colNo);
        } else {
            deviceNode = DeviceResponseProcessor.getOrCreateDevice(device.colNo, false);
        }

        // When no node is found, the tap does nothing.
        if (deviceNode != null) {
            DeviceDetailFragment detailFragment = new DeviceDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("DeviceID", deviceNode.id);
            arguments.putInt("DeviceSuperType", deviceNode.state);
            arguments.putInt("position", position);
            arguments.putInt("Color", color);
            // The position is also written to SensorFragment's static fields, so this state is
            // shared beyond this callback.
            SensorFragment.listPosition = position;
            SensorFragment.scrollToPosition = true;

            detailFragment.setArguments(arguments);
            // Navigation happens only when the host has a parent fragment, and that parent must be
            // a ContainerFragment for the cast to succeed.
            if (owner.host.getParentFragment() != null) {
                ((ContainerFragment) owner.host.getParentFragment()).switchFragment(detailFragment, true);
            }
        }
    }
}
