/*
 * Ends a timed-out wait on screen 4: it dismisses the Mesh_Refactor alertDialog and shows a
 * message dialog, with a loose-cable hint for wired setups and the alert_onlyAlmond string for
 * wireless ones.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class TimeoutErrorTask implements Runnable {

    final PollingTimerTask task;

    TimeoutErrorTask(final PollingTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(task.refactor.alertDialog);
        task.refactor.showMessageDialog(task.refactor.wiredConnection ?
                "Unable to reach the additional Almond. Check for loose wired connections between your Almonds and try again!" :
                task.refactor.resources.getString(R.string.alert_onlyAlmond));
    }

}
