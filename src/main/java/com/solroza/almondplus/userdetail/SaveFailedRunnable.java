/*
 * Shows a could-not-save toast, clears NetworkAdapter's static resetUsagePopup flag and redraws
 * the page.
 */
package com.solroza.almondplus.userdetail;

import android.widget.Toast;

final class SaveFailedRunnable implements Runnable {
    final NetworkAdapter owner;

    SaveFailedRunnable(NetworkAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.context, "Sorry! could not save ", Toast.LENGTH_SHORT).show();
        NetworkAdapter.resetUsagePopup=false;
        this.owner.renderPage();
    }
}
