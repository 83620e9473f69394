/*
 * Handles a click in an ActionDialog by posting a SlaveRemovalCompleteTask to the UI thread. That
 * task dismisses the dialog and passes the stored slaveName to Mesh_Refactor.saveSlaveName.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class DismissSlaveClickListener implements View.OnClickListener {

    final Mesh_Refactor refactor;
    final ActionDialog component;
    final String slaveName;

    DismissSlaveClickListener(final Mesh_Refactor refactor, final ActionDialog component, final String slaveName) {
        this.refactor = refactor;
        this.component = component;
        this.slaveName = slaveName;
    }

    @Override
    public final void onClick(View v) {
        refactor.activity.runOnUiThread(new SlaveRemovalCompleteTask(this));
    }

}
