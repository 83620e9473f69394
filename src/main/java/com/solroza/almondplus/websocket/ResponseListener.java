package com.solroza.almondplus.websocket;

/**
 * Told the outcome of a test connection to an almond: code 0 for failure, otherwise success with
 * the almond's MAC.
 */
public interface ResponseListener {
    void onMessage(int responseCode, String mac);
}
