// Stand-in for the almond router's own websocket (ws://IP:7681/<login>/<password>, mesh on 7682): a
// router is a device and is not rebuilt. A plain server that answers the app's JSON commands from
// its own state (stubs/router-data.json). Not part of the app.
package standin;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Takes the upgrade only when the path holds its own login and password. It answers
 * GetAlmondNameAndMAC and the lists (DeviceList, ClientList, RuleList, DynamicSceneList,
 * RouterSummary) in the shapes of the cloud stand-in's per-almond replies, applies the update
 * commands to its state, answers them under the request's own index key ("MobileInternalIndex" or
 * "mii") and pushes the dynamic update to every open connection.
 */
public final class RouterStandIn {

    public static final int PORT = 7681;
    public static final int MESH_PORT = 7682;

    /** login, password, name, mac (hex with colons), mode and the almond's lists. */
    public final JSONObject state;
    /** Every command the app sent, by name, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private Server server;
    private Server mesh;

    public RouterStandIn(File dataFile) throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    /** The address that the app types in: where mobile.homehub.example points. */
    public static String address() throws Exception {
        return InetAddress.getByName("mobile.homehub.example").getHostAddress();
    }

    public RouterStandIn start() throws Exception {
        server = new Server(PORT);
        mesh = new Server(MESH_PORT);
        server.begin();
        mesh.begin();
        RouterWebPage.start(state, decimalMac(), this::broadcast);
        return this;
    }

    public void stop() throws Exception {
        server.stop(1000);
        mesh.stop(1000);
    }

    /** The almond's MAC as the app keeps it: the hex MAC as a decimal number. */
    String decimalMac() {
        return String.valueOf(Long.parseLong(state.optString("mac").replace(":", ""), 16));
    }

    void handle(WebSocket conn, JSONObject json) throws Exception {
        String command = AlmondModel.command(json);
        received.add(command);
        if (AddDeviceReplies.answer(state, decimalMac(), json, conn::send, this::broadcast)) {
            return;
        }
        String indexKey = json.has("CommandType") ? "MobileInternalIndex" : "mii";
        JSONObject reply = new JSONObject().put(json.has("CommandType") ? "CommandType" : "cmd", command);
        synchronized (state) {
            switch (command) {
                case "GetAlmondNameAndMAC":
                    conn.send(reply.put(indexKey, json.opt(indexKey)).put("Success", "true")
                            .put("Name", state.optString("name")).put("MAC", state.optString("mac")).toString());
                    return;
                case "DeviceList":
                    conn.send(list(reply, "Devices"));
                    return;
                case "ClientList":
                    conn.send(list(reply, "Clients"));
                    return;
                case "RuleList":
                    conn.send(list(reply, "Rules"));
                    return;
                case "DynamicSceneList":
                    conn.send(list(reply, "Scenes"));
                    return;
                case "RouterSummary":
                    JSONObject summary = new JSONObject(state.optJSONObject("RouterSummary").toString());
                    conn.send(summary.put("CommandType", command).put("Success", "true").put("URL", address()).toString());
                    return;
                case "UpdateAlmondMode":
                    state.put("mode", json.optString("Mode"));
                    conn.send(reply.put(indexKey, json.opt(indexKey)).put("Success", "true").put("Mode", state.optString("mode")).toString());
                    broadcast(new JSONObject().put("CommandType", "DynamicAlmondModeChange").put("Mode", state.optString("mode"))
                            .put("EmailId", json.optString("EmailId")));
                    return;
                case "SetAlmondName":
                    state.put("name", json.optString("Name"));
                    conn.send(reply.put(indexKey, json.opt(indexKey)).put("Success", "true").put("Name", state.optString("name")).toString());
                    broadcast(new JSONObject().put("CommandType", "DynamicAlmondNameChange").put("Name", state.optString("name")));
                    return;
                default:
                    JSONObject update = AlmondModel.apply(state, decimalMac(), json);
                    conn.send(reply.put(indexKey, json.opt(indexKey)).put("Success", String.valueOf(update != null)).toString());
                    if (update != null) {
                        broadcast(update);
                    }
            }
        }
    }

    /** A list reply: the command and a copy of the stored list; no index key, as the app routes by it. */
    private String list(JSONObject reply, String key) throws Exception {
        JSONObject stored = state.optJSONObject(key);
        return reply.put("Success", "true").put(key, stored == null ? new JSONObject() : new JSONObject(stored.toString())).toString();
    }

    private void broadcast(JSONObject update) {
        for (WebSocket conn : server.getConnections()) {
            conn.send(update.toString());
        }
    }

    /** One listening port: 7681 for the commands, 7682 for the mesh (which takes the upgrade and answers nothing). */
    private final class Server extends WebSocketServer {
        private final CountDownLatch started = new CountDownLatch(1);
        private final boolean commands;

        Server(int port) throws Exception {
            super(new InetSocketAddress(InetAddress.getByName("mobile.homehub.example"), port));
            commands = port == PORT;
            setReuseAddr(true);
        }

        void begin() throws InterruptedException {
            start();
            started.await(5, TimeUnit.SECONDS);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
                throws InvalidDataException {
            String expected = "/" + state.optString("login") + "/" + state.optString("password");
            if (!expected.equals(request.getResourceDescriptor())) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "wrong login or password");
            }
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (!commands) {
                return;
            }
            try {
                handle(conn, new JSONObject(message));
            } catch (Exception e) {
                System.err.println("router stand-in: " + e);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.err.println("router stand-in: " + ex);
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
