/*
 * Final stage of the connection timeout chain: ConnectTimeoutHandler posts here 3 seconds after
 * its own check. If status is then 3 for connection type 0, it becomes 6. The message content is
 * never read.
 */
package com.solroza.almondplus.cloud;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.util.Logger;

final class ConnectFailureHandler extends Handler {
    final CloudConnection cloudConnection;

    ConnectFailureHandler(CloudConnection cloudConnection) {
        this.cloudConnection = cloudConnection;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.e("SDK", "Inside cancel connection handler");
        if (ConnectionManager.status == 3){
            if (ConnectionManager.connectionType == 0) {
                Logger.e("ABC", "Inside cancel connection handler, Connection Attempt Failed ");
                ConnectionManager.setConnectionStatus(6, false);
            }
        }
    }
}
