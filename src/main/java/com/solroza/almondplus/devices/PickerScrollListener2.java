/*
 * Delays a runnable until a number picker stops scrolling.
 */
package com.solroza.almondplus.devices;

import android.os.Handler;
import android.widget.NumberPicker;

final class PickerScrollListener2 implements NumberPicker.OnScrollListener {

    final DeviceSettingsFragment owner;
    final Handler handler;
    final Runnable runnable;
    final int delayMillis;

    PickerScrollListener2(DeviceSettingsFragment owner, Handler handler, Runnable runnable, int delayMillis) {
        this.owner = owner;
        this.handler = handler;
        this.runnable = runnable;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void onScrollStateChange(NumberPicker view, int scrollState) {

        // Each scroll-state change cancels any pending run, so a new scroll before the delay runs
        // out restarts the wait.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

        switch (scrollState) {
            // The run is scheduled only when the picker goes idle, and it fires after delayMillis
            // unless another change cancels it first.
            case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                handler.postDelayed(runnable, delayMillis);
                break;
        }
    }
}
