/*
 * Confirm button of a removal ActionDialog: it posts a RemoveSlaveTask to the UI thread, carrying
 * the view and dialog given at construction. A null view makes that task send a forced removal.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class RemoveSlaveConfirmClickListener implements View.OnClickListener {

    final AlmondStatus status;
    final View view;
    final ActionDialog component;

    RemoveSlaveConfirmClickListener(final AlmondStatus status, final View view, final ActionDialog component) {
        this.status = status;
        this.view = view;
        this.component = component;
    }

    @Override
    public final void onClick(View v) {
        status.runOnUiThread(new RemoveSlaveTask(this));
    }

}
