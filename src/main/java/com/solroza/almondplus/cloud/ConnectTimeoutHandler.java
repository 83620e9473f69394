/*
 * First stage of the timeout chain, handled 5 seconds after CloudConnection.startConnection. It
 * moves a type-0 attempt still at status 2 to status 3. It then always posts to a new
 * ConnectFailureHandler 3 seconds later, so the last check runs 8 seconds after the attempt began.
 */
package com.solroza.almondplus.cloud;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.util.Logger;

final class ConnectTimeoutHandler extends Handler {
    final CloudConnection cloudConnection;

    ConnectTimeoutHandler(CloudConnection cloudConnection) {
        this.cloudConnection = cloudConnection;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.e("SDK", "Inside cancel connection handler");
        // still connecting after the timeout: report the attempt as failed
        if (ConnectionManager.status == 2) {
            if (ConnectionManager.connectionType == 0) {
                Logger.e("ABC", "Inside cancel connection handler, Connection Attempt Failed ");
                ConnectionManager.setConnectionStatus(3, false);
            }
        }
        // Posted whatever the status was; ConnectFailureHandler acts only if the status is 3 by
        // then.
        ConnectFailureHandler connectionFailureHandler = new ConnectFailureHandler(cloudConnection);
        Message msg1 = new Message();
        msg1.obj = "Connection Timeout!";
        Logger.e("SDK", "Connection Invocation started ");
        connectionFailureHandler.sendMessageDelayed(msg1, 3000L);
    }
}
