// Stand-in for the maker's web services (utils.homehub.example, utils.service.example,
// utils.vendor.example, firmware.vendor.example): a plain HTTPS server on 127.0.0.1:443 that answers from the cloud
// stand-in's state. Not part of the app.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes each request by host and path ("utils.service.example/SignUp") to a page, which answers
 * from the cloud stand-in's state. Pages register themselves with {@link #page}.
 */
public final class WebStandIn {

    public static final int PORT = 443;

    /** One page: gets the request's form fields (or query) and returns the reply's status and body. */
    public interface Page {
        Reply answer(CloudStandIn cloud, Map<String, String> form) throws Exception;
    }

    public static final class Reply {
        final int status;
        final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final CloudStandIn cloud;
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private HttpsServer server;

    public WebStandIn(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    /** Serves this page at "host/path"; a path ending in "/*" takes every path below it. */
    public WebStandIn page(String hostAndPath, Page page) {
        pages.put(hostAndPath, page);
        return this;
    }

    public WebStandIn start() throws Exception {
        Tls.serverSocketFactory();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("utils.homehub.example"), PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(Tls.serverContext));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Page page = pages.get(host + path);
        for (Map.Entry<String, Page> entry : pages.entrySet()) {
            String key = entry.getKey();
            if (page == null && key.endsWith("/*") && (host + path).startsWith(key.substring(0, key.length() - 1))) {
                page = entry.getValue();
            }
        }
        Reply reply;
        try {
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            form.put("_path", path);
            reply = page == null ? new Reply(404, "not found") : page.answer(cloud, form);
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
