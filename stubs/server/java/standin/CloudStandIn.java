// Stand-in for the cloud server (mobile.homehub.example:1028), which commands other machines and is
// not rebuilt: a plain server on 127.0.0.1 that answers the app's frames from its own state.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads frames of int length, int command code (big-endian) and that many bytes of UTF-8 JSON or
 * XML, and writes its replies in the same frame. Its state (accounts with their password, user id
 * and temporary password, their almonds, and each almond's lists) comes from stubs/cloud-data.json
 * and changes with the app's commands.
 */
public final class CloudStandIn {

    public static final int PORT = 1028;

    final JSONObject state;
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Every command the app sent, as "type command", in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger accepted = new java.util.concurrent.atomic.AtomicInteger();
    private ServerSocket server;

    /**
     * Loads the data file, then merges into it each file of the folder of the same name
     * (stubs/cloud-data/*.json), key by key, so that each part of the state can stand in a file of
     * its own.
     */
    public CloudStandIn(File dataFile) throws IOException, JSONException {
        state = read(dataFile);
        File[] parts = new File(dataFile.getPath().replaceAll("\\.json$", "")).listFiles();
        if (parts != null) {
            java.util.Arrays.sort(parts);
            for (File part : parts) {
                if (part.getName().endsWith(".json")) {
                    merge(state, read(part));
                }
            }
        }
    }

    private static JSONObject read(File file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (String key : keys(from)) {
            Object value = from.get(key);
            if (value instanceof JSONObject && into.opt(key) instanceof JSONObject) {
                merge(into.getJSONObject(key), (JSONObject) value);
            } else {
                into.put(key, value);
            }
        }
    }

    public synchronized CloudStandIn start() throws Exception {
        server = Tls.serverSocketFactory().createServerSocket(PORT, 50, InetAddress.getByName("mobile.homehub.example"));
        Thread accept = new Thread(this::acceptLoop, "cloud-stand-in");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
        }
        for (Session session : sessions) {
            session.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Session session = new Session(server.accept());
                accepted.incrementAndGet();
                sessions.add(session);
                Thread reader = new Thread(session::readLoop, "cloud-stand-in-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The account with this e-mail, or null. */
    public synchronized JSONObject account(String email) {
        JSONArray accounts = state.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("email").equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    synchronized JSONObject accountById(String userId) {
        JSONArray accounts = state.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            if (accounts.optJSONObject(i).optString("userId").equals(userId)) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** The almond with this MAC, or null. */
    public synchronized JSONObject almond(String mac) {
        return state.optJSONObject("almonds").optJSONObject(mac);
    }

    /** The last login command, and whether the stand-in took it. */
    public volatile JSONObject lastLogin;
    public volatile boolean lastLoginTaken;

    /** How many connections the app has opened. */
    public int connections() {
        return accepted.get();
    }

    /** How many sessions are logged in now. */
    public int loggedInSessions() {
        int count = 0;
        for (Session session : sessions) {
            if (session.account != null && !session.closed) {
                count++;
            }
        }
        return count;
    }

    /** One connection of the app. */
    final class Session {
        final Socket socket;
        final DataOutputStream out;
        JSONObject account;
        volatile boolean closed;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    int type = in.readInt();
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    handle(type, new String(payload, StandardCharsets.UTF_8));
                }
            } catch (EOFException e) {
                // the app closed the connection
            } catch (Exception e) {
                if (!closed) {
                    System.err.println("cloud stand-in: " + e);
                }
            } finally {
                close();
            }
        }

        void close() {
            closed = true;
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /** Whether the logged-in account owns or shares this almond. */
        boolean owns(String mac) {
            JSONArray macs = account == null ? null : account.optJSONArray("almonds");
            for (int i = 0; macs != null && i < macs.length(); i++) {
                if (macs.optString(i).equals(mac)) {
                    return true;
                }
            }
            return false;
        }

        synchronized void send(int type, String payload) throws IOException {
            byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.writeInt(type);
            out.write(bytes);
            out.flush();
        }

        void handle(int type, String payload) throws Exception {
            String trimmed = payload.trim();
            received.add(type + " " + (trimmed.startsWith("<") ? trimmed : new JSONObject(trimmed).optString("CommandType")));
            if (trimmed.startsWith("<")) {
                handleXml(type, parseXml(trimmed));
            } else {
                handleJson(type, new JSONObject(trimmed));
            }
        }

        void handleXml(int type, Document xml) throws Exception {
            if (type == 4) {
                String email = text(xml, "EmailID");
                JSONObject found = account(email);
                boolean ok = found != null && found.optString("password").equals(text(xml, "Password"));
                if (ok) {
                    synchronized (CloudStandIn.this) {
                        found.put("tempPass", UUID.randomUUID().toString());
                    }
                    for (Session other : sessions) {
                        if (other != this && other.account == found) {
                            other.close();
                        }
                    }
                    account = null;
                }
                send(5, "<root><LogoutAllResponse success=\"" + ok + "\">"
                        + (ok ? "" : "<Reason>Invalid e-mail or password</Reason><ReasonCode>2</ReasonCode>")
                        + "</LogoutAllResponse></root>");
            } else if (account != null) {
                AlmondReplies.xml(CloudStandIn.this, this, type, xml);
            }
        }

        void handleJson(int type, JSONObject json) throws Exception {
            String command = json.optString("CommandType");
            switch (type) {
                case 1003:
                    login(json);
                    break;
                case 1900:
                    dropRegistration(account, json);
                    account = null;
                    send(1900, new JSONObject().put("Success", "true").toString());
                    break;
                case 1800:
                    if (account != null) {
                        synchronized (CloudStandIn.this) {
                            account.put("registration", json.optString("RegID"));
                        }
                    }
                    send(1800, new JSONObject().put("Success", String.valueOf(account != null)).toString());
                    break;
                case 1112:
                    if (account != null) {
                        send(1112, almondList().toString());
                    }
                    break;
                default:
                    if (account != null || type == 14) {
                        Replies.answer(CloudStandIn.this, this, type, command, json);
                    }
            }
        }

        void login(JSONObject json) throws Exception {
            lastLogin = json;
            JSONObject found;
            boolean ok;
            if (json.has("EmailID")) {
                found = account(json.optString("EmailID"));
                ok = found != null && found.optString("password").equals(json.optString("Password"));
            } else {
                found = accountById(json.optString("UserID"));
                ok = found != null && found.optString("tempPass").equals(json.optString("TempPass"));
            }
            lastLoginTaken = false;
            // an account not yet activated may log in only while its minutesRemaining lasts
            boolean activated = ok && found.optBoolean("activated", true);
            if (ok && !activated && found.optInt("minutesRemaining") <= 0) {
                send(1, "<root><LoginResponse success=\"false\"><Reason>Account not activated</Reason>"
                        + "<ReasonCode>3</ReasonCode></LoginResponse></root>");
                return;
            }
            if (!ok) {
                send(1, "<root><LoginResponse success=\"false\"><Reason>Invalid e-mail or password</Reason>"
                        + "<ReasonCode>2</ReasonCode></LoginResponse></root>");
                return;
            }
            account = found;
            lastLoginTaken = true;
            send(1, "<root><LoginResponse success=\"true\"><UserID>" + found.optString("userId") + "</UserID>"
                    + "<TempPass>" + found.optString("tempPass") + "</TempPass><IsActivated>" + (activated ? 1 : 0)
                    + "</IsActivated><MinutesRemaining>" + found.optInt("minutesRemaining") + "</MinutesRemaining></LoginResponse></root>");
        }

        JSONObject almondList() throws JSONException {
            JSONArray list = new JSONArray();
            synchronized (CloudStandIn.this) {
                JSONArray macs = account.optJSONArray("almonds");
                for (int i = 0; macs != null && i < macs.length(); i++) {
                    JSONObject almond = almond(macs.optString(i));
                    if (almond == null) {
                        continue;
                    }
                    JSONObject entry = new JSONObject();
                    entry.put("AlmondMAC", macs.optString(i));
                    entry.put("AlmondName", almond.optString("name"));
                    entry.put("FirmwareVersion", almond.optString("firmware"));
                    entry.put("ProductType", almond.optString("productType"));
                    entry.put("Ownership", almond.optString("ownership", "P"));
                    entry.put("Mode", almond.optString("mode", "2"));
                    entry.put("Status", almond.optString("status", "1"));
                    entry.putOpt("Device", almond.opt("device"));
                    entry.putOpt("CMSDetails", almond.opt("CMSDetails"));
                    list.put(entry);
                }
            }
            return new JSONObject().put("CommandType", "AlmondListResponse").put("Success", true).put("Almond", list);
        }
    }

    static Document parseXml(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    static String text(Document xml, String tag) {
        return xml.getElementsByTagName(tag).getLength() == 0 ? null : xml.getElementsByTagName(tag).item(0).getTextContent();
    }

    static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    /** A log out ("Action" "delete") drops the account's notification registration that it names. */
    synchronized void dropRegistration(JSONObject account, JSONObject json) {
        if (account != null && "delete".equals(json.optString("Action")) && json.optString("RegID").equals(account.optString("registration"))) {
            account.remove("registration");
        }
    }
}
