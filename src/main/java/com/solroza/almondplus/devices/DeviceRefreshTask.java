package com.solroza.almondplus.devices;

import com.solroza.almondplus.userdetail.UserIotDetailComponent;

/**
 * Shows the usage-date reset popup once per raised flag; posted so it runs later, typically on the
 * UI thread.
 */
final class DeviceRefreshTask implements Runnable {
    final DeviceDetailFragment fragment;

    DeviceRefreshTask(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        // The flag is cleared before the popup is shown, so a second run shows nothing until the
        // flag is raised again.
        if (UserIotDetailComponent.resetUsagePopup) {
            UserIotDetailComponent.resetUsagePopup = false;
            UserIotDetailComponent.showUsageDateResetPopup(fragment.context, null, false, fragment.deviceId);
        }
    }
}
