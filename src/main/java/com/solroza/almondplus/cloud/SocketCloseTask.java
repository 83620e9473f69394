/*
 * Closes the shared CloudConnection.sslSocket off the main thread, then updates the connection
 * status. doInBackground closes and clears the socket and passes the caller's flag through.
 * onPostExecute uses that flag to choose between setConnectionStatus and a direct status write,
 * both only for connection type 0.
 */
package com.solroza.almondplus.cloud;

import android.os.AsyncTask;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.util.Logger;

final class SocketCloseTask extends AsyncTask {
    final CloudConnection cloudConnection;

    private SocketCloseTask(CloudConnection cloudConnection) {
        super();
        this.cloudConnection = cloudConnection;
    }

    /**
     * The byte is ignored; this constructor only forwards to the private one.
     */
    SocketCloseTask(CloudConnection cloudConnection, byte marker) {
        this(cloudConnection);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return closeSocket((Boolean[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean connectionLoss = (Boolean)result;
        super.onPostExecute(connectionLoss);
        Logger.d("ABC", "on PostExecute of close socket"+connectionLoss);

        // A true flag goes through setConnectionStatus; otherwise status is set to 0 directly,
        // without calling it.
        if (connectionLoss && ConnectionManager.connectionType == 0) {
            ConnectionManager.setConnectionStatus(0, false);
        } else if (ConnectionManager.connectionType == 0){
            ConnectionManager.status = 0;
        }
    }

    /**
     * Close errors are logged and ignored. The finally clears the shared field in every case. The
     * first argument is returned unchanged as the task result.
     */
    private static Boolean closeSocket(Boolean... args) {
        Logger.e("ABC", "Closing socket connection");

        try {
            if(CloudConnection.sslSocket != null) {
            	CloudConnection.sslSocket.close();
            }
            Logger.e("ABC", "[May Not Happen] Socket might have been already closed by the cloud.");
        } catch (Exception e) {
            Logger.e("ABC", "Cloud had already closed the socket." +e);
        } finally {
            CloudConnection.sslSocket = null;
            Logger.e("ABC", "Socket is now nulled. Cloud connection Closed.");
        }

        return args[0];
    }
}
