package com.solroza.almondplus.websocket;

/**
 * Told what happens on one websocket connection.
 */
public interface WebSocketConnectionHandler {
    void onOpen();

    void onTextMessage(String payload);

    void onClose(int code, String reason);
}
