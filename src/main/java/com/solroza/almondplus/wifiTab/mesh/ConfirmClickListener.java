/*
 * Click handler for a confirm button that posts a ConfirmCompleteTask to the screen activity's UI
 * thread, where the held ActionDialog is dismissed.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class ConfirmClickListener implements View.OnClickListener {

    final Mesh_Refactor refactor;
    /**
     * The dialog this click closes.
     */
    final ActionDialog component;

    ConfirmClickListener(final Mesh_Refactor refactor, final ActionDialog component) {
        this.refactor = refactor;
        this.component = component;
    }

    @Override
    public final void onClick(View v) {
        refactor.activity.runOnUiThread(new ConfirmCompleteTask(this));
    }

}
