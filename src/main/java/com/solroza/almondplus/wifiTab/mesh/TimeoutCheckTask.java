/*
 * UI-thread half of PollingTimerTask's timeout check, using the elapsed milliseconds that tick
 * measured.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class TimeoutCheckTask implements Runnable {

    final PollingTimerTask task;
    final long elapsed;

    TimeoutCheckTask(final PollingTimerTask task, final long elapsed) {
        this.task = task;
        this.elapsed = elapsed;
    }

    @Override
    public final void run() {
        // between 150 and 160 seconds on screen 1 the alert is shown without a message
        if (elapsed > 150000 && elapsed < 160000 && task.refactor.currentScreen == 1) {
            task.refactor.showAlert(null);
        } else if (elapsed > task.refactor.waitTime && !task.refactor.activity.isFinishing() && AlmondPlusSDK.offline) {
            task.refactor.showAlert(task.refactor.resources.getString(R.string.meshSlaveNotFound));
        }
    }

}
