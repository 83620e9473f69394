package com.solroza.almondplus.websocket;

/**
 * The almond's websocket address can't be used.
 */
public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
