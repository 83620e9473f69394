package com.solroza.almondplus.devices.adding;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class ShowErrorRunnable implements Runnable {
    final PollRunnable pollRunner;

    ShowErrorRunnable(PollRunnable pollRunner) {
        this.pollRunner = pollRunner;
    }

    /**
     * Posted to the UI thread by PollRunnable. Shows error_pair_device, then redraws the screen.
     */
    public final void run() {

        AppUtils.showToast(pollRunner.fragment.getResources().getString(R.string.error_pair_device), pollRunner.fragment.context);

        pollRunner.fragment.refreshScreen();

    }
}
