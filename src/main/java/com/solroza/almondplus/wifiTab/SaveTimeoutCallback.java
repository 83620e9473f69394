/*
 * Runs when the progress dialog started by SaveWirelessClickListener times out, and asks that
 * listener's owner to show its toast.
 */
package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.progress.TimeoutListener;

final class SaveTimeoutCallback implements TimeoutListener {
    final SaveWirelessClickListener parent;

    SaveTimeoutCallback(final SaveWirelessClickListener saveWirelessClickListener) {
        this.parent = saveWirelessClickListener;
    }

    @Override
    public void onTimeout() {
       parent.owner.showToast();
    }
}
