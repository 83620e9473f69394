/*
 * Callback that ConnectionManager.setConnectionStatus invokes with each accepted new status.
 */
package com.solroza.almondplus.connection;

public interface ConnectionStatusListener {
    void onConnectionStatusChanged(int status);
}
