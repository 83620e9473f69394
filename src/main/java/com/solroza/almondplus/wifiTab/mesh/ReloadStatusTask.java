/*
 * Runnable that refills the AlmondStatus screen by calling its populateDetails method.
 */
package com.solroza.almondplus.wifiTab.mesh;

final class ReloadStatusTask implements Runnable {

    final AlmondStatus status;

    ReloadStatusTask(final AlmondStatus status) {
        this.status = status;
    }

    @Override
    public final void run() {
        status.populateDetails();
    }

}
