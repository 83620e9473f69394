/*
 * Click handler that moves one client device from the fragment's orphanClients into clientsById,
 * keyed by its id, and then redraws both lists.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

import com.solroza.almondplus.devices.client.ClientInfo;

final class IncludeDeviceListener implements View.OnClickListener {
    final NewUserFragment owner;
    final ClientInfo device;

    IncludeDeviceListener(NewUserFragment fragment, ClientInfo device) {
        this.owner = fragment;
        this.device = device;
    }

    @Override
    public final void onClick(View v) {
        this.owner.orphanClients.remove(this.device.id);
        // Ids in clientsById are the device list SaveUserListener sends for the user.
        this.owner.clientsById.append(this.device.id, this.device);
        this.owner.refreshClientLists();
    }
}
