/*
 * Runnable that opens NetworkAdapter's usage date reset popup with SensorFragment's static context
 * and CurrentAlmond.groupFilter.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.request.CurrentAlmond;

final class DeviceStatusRunnable implements Runnable {
    final SensorFragment device;

    DeviceStatusRunnable(SensorFragment device) {
        this.device = device;
    }

    public final void run() {
        com.solroza.almondplus.userdetail.NetworkAdapter.showUsageDateResetPopup(SensorFragment.appContext, CurrentAlmond.groupFilter, true, 0);
    }
}
