/*
 * Timer body that polls for an addable slave for the Mesh_Refactor screen and checks how long it
 * has waited since lastActionTime. On any screen but 4, each tick posts a TimeoutCheckTask and
 * sends a wired or wireless slave check request. On screen 4 it sends nothing and, once waitTime
 * has passed, stops the timer and posts a TimeoutErrorTask.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.mesh.SlaveCommand;
import com.solroza.almondplus.request.CloudRequest;

import java.util.TimerTask;

final class PollingTimerTask extends TimerTask {

    final Mesh_Refactor refactor;

    PollingTimerTask(final Mesh_Refactor refactor) {
        this.refactor = refactor;
    }

    @Override
    public final void run() {
        final long timeElapsed = System.currentTimeMillis() - refactor.lastActionTime;
        if (refactor.currentScreen != 4) {
            refactor.runOnUiThread(new TimeoutCheckTask(this, timeElapsed));
            if (refactor.wiredConnection) {
                SendRequestTask requestTask = new SendRequestTask();
                CloudRequest request = new SlaveCommand("CheckForAddableWiredSlaveMobile", null, null);
                requestTask.execute(request);
            } else {
                SendRequestTask requestTask = new SendRequestTask();
                CloudRequest request = new SlaveCommand("CheckForAddableWirelessSlaveMobile", null, null);
                requestTask.execute(request);
            }
        } else if (timeElapsed > refactor.waitTime) {
            refactor.stopTimer();
            // Cleared so that dismissing alertDialog in TimeoutErrorTask skips its normal dismiss
            // handler.
            refactor.alertDialog.setOnDismissListener(null);
            refactor.activity.runOnUiThread(new TimeoutErrorTask(this));
        }
    }

}
