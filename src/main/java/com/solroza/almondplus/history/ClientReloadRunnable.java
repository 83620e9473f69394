/*
 * Refreshes BandwidthSelectionFragment's wifiClient from CurrentAlmond.clientsById by id. It calls
 * navigate(true) if there is no client data or cache, if a user-launched view has the group filter
 * All, or if the client's id is no longer present.
 */
package com.solroza.almondplus.history;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;

final class ClientReloadRunnable implements Runnable {
    final BandwidthSelectionFragment fragment;

    ClientReloadRunnable(BandwidthSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (CurrentAlmond.clientsById == null || CurrentAlmond.clientsById.size() == 0 || CurrentAlmond.cache == null
                || (fragment.isFromUser && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.groupFilter, "All"))) {
            fragment.navigate(true);
        } else {
            fragment.wifiClient = (ClientInfo) CurrentAlmond.clientsById.get(fragment.wifiClient.id);
            if (fragment.wifiClient == null) {
                fragment.navigate(true);
            }
        }
    }
}
