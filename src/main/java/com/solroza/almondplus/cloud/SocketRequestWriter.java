package com.solroza.almondplus.cloud;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.websocket.AlmondSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.net.ssl.SSLSocket;

/**
 * Writes one request on the current connection. To the cloud it writes the frame that
 * CloudResponseTask reads back: the payload's length and the command type as big-endian ints, then
 * the payload's UTF-8 bytes. On a local connection the JSON goes to the almond's websocket.
 */
public final class SocketRequestWriter {

    private SocketRequestWriter() {
    }

    /**
     * Returns false when the request has nothing to send or the connection can't take it.
     */
    public static boolean sendCommand(CloudRequest request) {
        request.onPrepared();
        String payload = request.toRequestString();
        if (payload == null) {
            return false;
        }
        if (ConnectionManager.connectionType != 0) {
            try {
                // a command whose cloud form is XML gives the almond its JSON form
                JSONObject json = request.toJson();
                return AlmondSocketManager.sendJson(json != null ? json : new JSONObject(payload), false);
            } catch (JSONException e) {
                Logger.e("SocketRequestWriter", "not a JSON command: " + e);
                return false;
            }
        }
        SSLSocket socket = CloudConnection.sslSocket;
        if (socket == null) {
            return false;
        }
        try {
            byte[] bytes = payload.getBytes("UTF-8");
            synchronized (SocketRequestWriter.class) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(bytes.length);
                out.writeInt(request.getType());
                out.write(bytes);
                out.flush();
            }
            Logger.d("SocketRequestWriter", "sent " + request.getType());
            return true;
        } catch (IOException e) {
            Logger.e("SocketRequestWriter", "write failed: " + e);
            return false;
        }
    }
}
