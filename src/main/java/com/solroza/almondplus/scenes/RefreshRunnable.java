/*
 * Refresh step for the scenes screen: it runs the update check with the current firmware version,
 * then reloads the scenes unless CurrentAlmond.loading is set.
 */
package com.solroza.almondplus.scenes;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.request.CurrentAlmond;

final class RefreshRunnable implements Runnable {
    final ScenesFragment owner;

    RefreshRunnable(ScenesFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
        if (!CurrentAlmond.loading) {
            owner.loadScenes();

        }
    }
}
