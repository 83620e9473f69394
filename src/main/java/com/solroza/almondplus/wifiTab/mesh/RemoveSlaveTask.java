/*
 * Sends a removal request for the AlmondStatus slave, shows a deleting progress dialog, and closes
 * the confirm ActionDialog.
 */
package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.mesh.SlaveCommand;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;

final class RemoveSlaveTask implements Runnable {

    final RemoveSlaveConfirmClickListener holder;

    RemoveSlaveTask(final RemoveSlaveConfirmClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // without a view the slave is removed forcibly
        if (holder.view != null) {
            SendRequestTask requestTask = new SendRequestTask();
            // Both commands target slaveDetails.slaveUniqueName, so slaveDetails must be set
            // before the confirm click.
            CloudRequest request = new SlaveCommand("RemoveSlaveMobile", holder.status.slaveDetails.slaveUniqueName, null);
            requestTask.execute(request);
        } else {
            SendRequestTask requestTask = new SendRequestTask();
            CloudRequest request = new SlaveCommand("ForceRemoveSlaveMobile", holder.status.slaveDetails.slaveUniqueName, null);
            requestTask.execute(request);
        }
        // The previous status dialog is passed to showProgress and the returned one is stored
        // back. Later code, such as DisconnectedDialogTask, then acts on this dialog.
        holder.status.dialog = AlmondProgressDialog.showProgress(holder.status.activity,
                holder.status.getString(R.string.alert_deletingSlave), null, holder.status.dialog, 60000);
        // The confirm dialog closes only after the request is queued and progress is shown.
        holder.component.dismiss();
    }

}
