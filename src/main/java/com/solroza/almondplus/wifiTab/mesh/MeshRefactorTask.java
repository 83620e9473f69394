/*
 * Calls MeshResponse.notifyConnectionLost only when the stored code is 0 or 4. For every other
 * code, run does nothing.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.mesh.MeshResponse;

final class MeshRefactorTask implements Runnable {

    final Mesh_Refactor refactor;
    final int code;

    MeshRefactorTask(final Mesh_Refactor refactor, final int code) {
        this.refactor = refactor;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code == 0 || code == 4) {
            MeshResponse.notifyConnectionLost();
        }
    }

}
