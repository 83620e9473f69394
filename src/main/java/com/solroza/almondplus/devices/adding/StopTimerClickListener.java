/*
 * Click handler for the cancel-timer icon that calls DeviceSetupFragment2.cancel(), which stops
 * the timeout and moves on.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class StopTimerClickListener implements View.OnClickListener {
    final DeviceSetupFragment2 fragment;

    StopTimerClickListener(DeviceSetupFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.cancel();
    }
}
