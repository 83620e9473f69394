// Stand-in support: the almond router's own web admin pages (plain HTTP on port 80 of the router's
// address), as far as the app uses them: the login and the Nest page of an Almond+ 2. Not part of
// the app.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * POST /cgi-bin/luci?username=..&password=.. logs in with the router's login and password and
 * sets the session cookie "sysauth=S; path=/cgi-bin/luci/;stok=T" as the response's third header.
 * POST /cgi-bin/luci/;stok=T/admin/nest?cmd=CHECK|add|REMOVE[&dev=CODE] (Basic authorization and the
 * session cookie) answers "true"/"false", adds the Nest account that the code opens, or removes the
 * Nest devices, through AddDeviceReplies, so that the app gets the same dynamic updates on its
 * websocket.
 */
final class RouterWebPage {

    private static ServerSocket server;

    private RouterWebPage() {
    }

    /** Listens on port 80 of the router's address, in place of any earlier router's page. */
    static synchronized void start(JSONObject almond, String mac, Consumer<JSONObject> push) throws Exception {
        if (server != null) {
            server.close();
        }
        ServerSocket socket = new ServerSocket(80, 50, InetAddress.getByName(RouterStandIn.address()));
        server = socket;
        String session = UUID.randomUUID().toString().replace("-", "");
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket conn = socket.accept()) {
                    answer(conn, almond, mac, push, session);
                } catch (Exception e) {
                    if (!socket.isClosed()) {
                        System.err.println("router page stand-in: " + e);
                    }
                }
            }
        }, "router-page-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    private static void answer(Socket conn, JSONObject almond, String mac, Consumer<JSONObject> push, String session)
            throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
        String target = in.readLine().split(" ")[1];
        Map<String, String> headers = new HashMap<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
        }
        Map<String, String> query = new HashMap<>();
        int mark = target.indexOf('?');
        for (String pair : mark < 0 ? new String[0] : target.substring(mark + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = mark < 0 ? target : target.substring(0, mark);
        String login;
        String password;
        synchronized (almond) {
            login = almond.optString("login");
            password = almond.optString("password");
        }
        String basic = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (path.equals("/cgi-bin/luci")) {
            boolean ok = login.equals(query.get("username")) && password.equals(query.get("password"));
            send(conn, ok ? 200 : 403, ok ? "Logged in" : "Wrong login or password",
                    ok ? "sysauth=" + session + "; path=/cgi-bin/luci/;stok=" + session : null);
        } else if (path.equals("/cgi-bin/luci/;stok=" + session + "/admin/nest") && basic.equals(headers.get("authorization"))
                && String.valueOf(headers.get("cookie")).startsWith("sysauth=" + session)) {
            send(conn, 200, nest(almond, mac, push, query.get("cmd"), query.get("dev")), null);
        } else {
            send(conn, 403, "Forbidden", null);
        }
    }

    /** The Nest page's answer to one command. */
    private static String nest(JSONObject almond, String mac, Consumer<JSONObject> push, String command, String dev)
            throws Exception {
        String[] reply = new String[1];
        String type = "add".equals(command) ? "AddIPDevice" : "REMOVE".equals(command) ? "RemoveIPDevice" : "CheckNestExist";
        AddDeviceReplies.answer(almond, mac, new JSONObject().put("CommandType", type).put("Type", "Nest").put("Key", dev),
                answer -> reply[0] = answer, push);
        boolean success = new JSONObject(reply[0]).optBoolean("Success");
        switch (type) {
            case "AddIPDevice":
                return success ? "Now you can control your Nest device(s) from Almond" : "The authorization code you entered is incorrect.";
            case "RemoveIPDevice":
                return success ? "Removed" : "No Nest device";
            default:
                return String.valueOf(success);
        }
    }

    /** A response whose third header is the session cookie, where the app reads it. */
    private static void send(Socket conn, int status, String body, String cookie) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Forbidden").append("\r\n")
                .append("Content-Type: text/plain; charset=utf-8\r\n")
                .append("Content-Length: ").append(bytes.length).append("\r\n");
        if (cookie != null) {
            head.append("Set-Cookie: ").append(cookie).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        OutputStream out = conn.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
