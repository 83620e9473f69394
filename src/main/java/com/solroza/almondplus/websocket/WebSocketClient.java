/*
 * Wraps one Java-WebSocket client. connect parses the URL, builds an anonymous client that passes
 * open, text and close events on to the handler, and starts it; send and close then act on that
 * client.
 */
package com.solroza.almondplus.websocket;

import android.util.Log;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * One websocket connection to the almond, over Java-WebSocket; what happens on it goes to the
 * handler given to connect.
 */
public class WebSocketClient {

    private org.java_websocket.client.WebSocketClient socket;

    public void connect(String url, final WebSocketConnectionHandler handler) throws WebSocketException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // Only the parse error's message is kept in the WebSocketException.
            throw new WebSocketException(e.getMessage());
        }
        socket = new org.java_websocket.client.WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                handler.onOpen();
            }

            @Override
            public void onMessage(String message) {
                handler.onTextMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                handler.onClose(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                // Errors are only logged here; the handler is not told of them.
                Log.i("WebSocketClient", "error: " + ex);
            }
        };
        // Returns at once: Java-WebSocket runs the connection on its own thread, and the handler's
        // callbacks are called from that thread.
        socket.connect();
    }

    public void send(String text) {
        socket.send(text);
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
