/*
 * Holds the app's connection state in static fields: status, connectionType and commandQueue, the
 * socket manager used for local links. connect and connectPreferred return true only when already
 * connected; otherwise they may call establishConnection, which moves status to 2, stores the type
 * in the "ConnectionType" preference and starts the cloud or local link. Status changes made
 * through setConnectionStatus are reported to the single statusListener.
 */
package com.solroza.almondplus.connection;

import android.preference.PreferenceManager;

import com.solroza.almondplus.cloud.CloudConnection;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.websocket.AlmondSocketManager;

public final class ConnectionManager {
    // 1 means connected, 5 is set when everything is disconnected
    public static int status = 0;
    // 0 is the cloud connection, any other value a local one
    public static int connectionType = 0;
    public static ConnectionStatusListener statusListener;
    public static AlmondSocketManager commandQueue = new AlmondSocketManager();

    /**
     * For the same type, status 1 returns true, statuses 2, 3 and 6 return false without new work,
     * and any other status falls through to a new connection. A different type first disconnects
     * everything.
     */
    public static boolean connect(int type) {

        Logger.e("ABC", "Called connect in Connection Info with status " + status + " and connection type " + type + "and actual connection is " + connectionType);
        if (type == connectionType) {

            Logger.d("ABC", "inside connect connection type with status " + status);
            if (status == 1) {

                return true;
            } else if (status == 2) {

                return false;
            } else if (status == 3) {

                return false;
            } else if (status == 6) {

                return false;
            }
        } else {
            Logger.d("ABC", "Calling disconnect from connect " + status);

            disconnectAll(false);
        }
        establishConnection(type);

        return false;
    }

    public static boolean connectPreferred() {

        Logger.d("ABC", "in preffered connection and status is " + status);
        boolean connected = true;
        if (status == 1) {
            connected = true;
        } else if (status == 2) {
            connected = false;
        } else if (status == 3) {
            connected = false;
        } else if (status == 6) {
            connected = false;
        } else {
            // When idle, uses the last type saved by establishConnection, defaulting to 0 (cloud).
            int preferredConnection = PreferenceManager.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext()).getInt("ConnectionType", 0);
            establishConnection(preferredConnection);
            connected = false;
        }
        return connected;
    }

    private static void establishConnection(int connectionType) {
        Logger.d("ABC", "in establish connection with connection type " + connectionType);

        // Going through setConnectionStatus lets the listener see status 2; the change also goes
        // through when status is 5, since only 0 is blocked then.
        setConnectionStatus(2, false);

        ConnectionManager.connectionType = connectionType;
        PreferenceManager.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext()).edit().putInt("ConnectionType", connectionType).apply();

        if (connectionType == 0) {
            Logger.d("ABC", "In establish connection cloud connection");
            final CloudConnection cloudConnection = CloudConnection.getInstance(AlmondPlusSDK.getAppContext());
            AlmondPlusSDK.getAppContext();
            cloudConnection.startConnection();
        } else {
            // Local mode requests all almonds from LocalAlmondStore before starting the web
            // socket.
            LocalAlmondStore.requestAllAlmonds();
            AlmondSocketManager commandQueue = ConnectionManager.commandQueue;
            AlmondPlusSDK.getAppContext();
            commandQueue.startWebSocket();
        }
    }

    public static void disconnectAll(boolean flag) {
        Logger.d("ABC", "in Disconnect All");

        // Status is assigned directly, so the listener is not told about the change to 5.
        status = 5;
        final CloudConnection cloudConnection = CloudConnection.getInstance(AlmondPlusSDK.getAppContext());
        cloudConnection.stopConnection(flag);

        AlmondSocketManager.closeAllSockets();
    }

    /**
     * Synchronized on the class. A repeated status is dropped unless force is true, and the
     * listener is called only after the field has changed.
     */
    public synchronized static void setConnectionStatus(int status, boolean force) {
        Logger.d("ABC", "ConnectionStatus is " + ConnectionManager.status + " New Connection Status is " + status);

        if (ConnectionManager.status == status && !force) {
            return;
        }
        // a disconnected state is not overwritten by status 0
        if (ConnectionManager.status == 5 && status == 0) {
            return;
        }
        ConnectionManager.status = status;
        if (statusListener != null) {
            Logger.d("ABC", "Calling status Listener");
            statusListener.onConnectionStatusChanged(status);
        }
    }

    public static void reconnect(int connectionType) {
        Logger.d("ABC", "Trying to reconnect with connection type " + connectionType);

        // After disconnectAll the status is 5, which connect treats as idle, so reconnect always
        // ends in establishConnection for the given type.
        disconnectAll(false);
        connect(connectionType);
    }
}
