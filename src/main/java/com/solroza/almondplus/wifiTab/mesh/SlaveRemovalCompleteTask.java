package com.solroza.almondplus.wifiTab.mesh;

/**
 * Dismisses the holder's ActionDialog and then stores the holder's slave name through
 * Mesh_Refactor.saveSlaveName, both on the UI thread.
 */
final class SlaveRemovalCompleteTask implements Runnable {

    final DismissSlaveClickListener holder;

    SlaveRemovalCompleteTask(final DismissSlaveClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.component.dismiss();
        holder.refactor.saveSlaveName(holder.slaveName);
    }

}
