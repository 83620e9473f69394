/*
 * Checks, when run, whether the search fragment still has a valid client, and sends the fragment
 * back when it does not.
 */
package com.solroza.almondplus.history;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;

final class DeviceRefreshTask implements Runnable {
    final HistorySearchFragment owner;

    DeviceRefreshTask(HistorySearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // It goes back when there is no client table, no client, or no cache, or when this is a
        // user view while the group filter is All.
        if (CurrentAlmond.clientsById == null || CurrentAlmond.clientsById.size() == 0 || CurrentAlmond.cache == null || (owner.isFromUser && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.groupFilter, "All"))) {

            owner.navigateBack(true);
        } else {

            // Replaces the held client with the current record for the same id, so later reads see
            // fresh data.
            owner.wifiClient = (ClientInfo) CurrentAlmond.clientsById.get(owner.wifiClient.id);
            if (owner.wifiClient == null) {

                owner.navigateBack(true);
            }
        }
    }
}
