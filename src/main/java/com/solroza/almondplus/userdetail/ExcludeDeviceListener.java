/*
 * Click handler that moves one client device from the fragment's clientsById into orphanClients,
 * keyed by its id, and then redraws both lists.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

import com.solroza.almondplus.devices.client.ClientInfo;

final class ExcludeDeviceListener implements View.OnClickListener {
    final NewUserFragment owner;
    final ClientInfo device;

    ExcludeDeviceListener(NewUserFragment newUserFragment, ClientInfo deviceInfo) {
        this.owner = newUserFragment;
        this.device = deviceInfo;
    }

    @Override
    public final void onClick(View v) {
        // Once removed here, the device drops out of the ids SaveUserListener sends.
        this.owner.clientsById.remove(this.device.id);
        this.owner.orphanClients.append(this.device.id, this.device);
        this.owner.refreshClientLists();
    }
}
