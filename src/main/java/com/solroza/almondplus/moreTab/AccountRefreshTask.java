/*
 * Runs on the UI thread after a 11107 notification: it closes the fragment's progress dialog for
 * its session handle, then refreshes the displayed user name.
 */
package com.solroza.almondplus.moreTab;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.Logger;

final class AccountRefreshTask implements Runnable {
    final MoreFragment owner;

    AccountRefreshTask(MoreFragment moreFragment) {
        this.owner = moreFragment;
    }

    @Override
    public final void run() {
        Logger.d("Accounts", "in run on UI thread");
        AlmondProgressDialog.dismissProgress(owner.sessionHandle);
        owner.updateUserName();
    }
}
