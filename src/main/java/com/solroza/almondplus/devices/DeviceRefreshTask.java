/*
 * Shows the usage-date reset popup for the fragment's device once per raised flag; the static flag
 * is cleared first, so repeated runs show nothing until it is set again.
 */
package com.solroza.almondplus.devices;


final class DeviceRefreshTask implements Runnable {
    final DeviceDetailFragment fragment;

    DeviceRefreshTask(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        if (com.solroza.almondplus.userdetail.NetworkAdapter.resetUsagePopup) {
            com.solroza.almondplus.userdetail.NetworkAdapter.resetUsagePopup = false;
            com.solroza.almondplus.userdetail.NetworkAdapter.showUsageDateResetPopup(fragment.context, null, false, fragment.deviceId);
        }
    }
}
