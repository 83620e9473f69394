/*
 * Runs on the UI thread for a ConfirmClickListener and dismisses the ActionDialog that listener
 * holds.
 */
package com.solroza.almondplus.wifiTab.mesh;

final class ConfirmCompleteTask implements Runnable {

    final ConfirmClickListener holder;

    ConfirmCompleteTask(final ConfirmClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.component.dismiss();
    }

}
