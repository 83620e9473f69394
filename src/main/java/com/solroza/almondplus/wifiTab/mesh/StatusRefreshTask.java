/*
 * Calls MeshResponse.notifyConnectionLost only when the code given at construction is 0 or 4. For
 * any other code, run does nothing.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.mesh.MeshResponse;

final class StatusRefreshTask implements Runnable {

    final AlmondStatus status;
    final int code;

    StatusRefreshTask(final AlmondStatus status, final int code) {
        this.status = status;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code == 0 || code == 4) {
            MeshResponse.notifyConnectionLost();
        }
    }

}
