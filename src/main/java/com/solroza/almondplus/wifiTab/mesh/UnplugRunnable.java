/*
 * Dismisses the alert dialog and then chooses where the wizard goes. An "Unplug" message on screen
 * 4 reopens the discovery progress for 90000 ms. Otherwise the wizard goes to screen 0 when no
 * slave names are known or it was on screen 4, and to screen 3 in every other case.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.R;
import com.solroza.almondplus.mesh.MeshResponse;

final class UnplugRunnable implements Runnable {
    final UnplugClickListener parent;

    UnplugRunnable(UnplugClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {

        parent.dialog.dismiss();

        if (parent.message.equals("Unplug") && parent.refactor.currentScreen == 4) {
            parent.refactor.showProgress(parent.refactor.resources.getString(R.string.mesh_discover_slave_dialog_msg), 90000);
        } else {
            // take to right screen
            if (MeshResponse.slaveNames == null || MeshResponse.slaveNames.size() == 0
                    || parent.refactor.currentScreen == 4) {
                parent.refactor.showScreen(0);
            } else {
                parent.refactor.showScreen(3);
            }
        }
    }
}
