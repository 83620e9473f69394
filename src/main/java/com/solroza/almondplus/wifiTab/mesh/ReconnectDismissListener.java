/*
 * Starts reconnection when the reconnecting progress dialog closes. For connection type 1 it first
 * starts the mesh socket, and for every type it then calls ConnectionManager.connectPreferred.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.content.DialogInterface;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.websocket.AlmondSocketManager;

final class ReconnectDismissListener implements DialogInterface.OnDismissListener {

    final ReconnectClickListener clickListener;

    ReconnectDismissListener(final ReconnectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (ConnectionManager.connectionType == 1) {
            (new AlmondSocketManager()).startMeshSocket();
        }
        ConnectionManager.connectPreferred();
    }

}
