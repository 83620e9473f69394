// Stand-in support: the router's answers to the app's add-device commands (pairing a Z-Wave/ZigBee
// device, naming it, adding and removing a Nest account's devices or a Hue bridge's lamps). Not part
// of the app.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the wizard's commands from the almond's state, each under its own CommandType (the app
 * routes these to ManageDevicesParser by name). The devices in range that wait to join and the Nest
 * accounts that an authorization code opens come from stubs/adding-data.json. AddDevice starts
 * pairing: the first device in range joins after its "JoinAfterMs" unless CancelProcess comes
 * first; it then gets the next free ID in "Devices", every app gets DynamicDeviceAdded, and the
 * asking app the steps AddingDevice, GettingInfo and AddedDeviceDefaultName. A device that does not
 * tell its type gets SelectDevicetype with the type names of "Types" instead, and the chosen name
 * gives it its type. SetName names the device that joined last. SearchDevice lists the Hue bridges
 * on the network ("HueBridges") after "HueSearchMs"; AddIPDevice of a "HueHub" adds the chosen
 * bridge's lamps (answered after the same time), and
 * RemoveIPDevice of a "HueHub" removes the devices that name that bridge in their HUE_BRIDGE_ID.
 */
final class AddDeviceReplies {

    static final List<String> COMMANDS = Arrays.asList("CheckAssociation", "AddDevice", "CancelProcess", "SetName",
            "SelectDevicetype", "CheckNestExist", "AddIPDevice", "RemoveIPDevice", "SearchDevice");
    /** The Nest device types: thermostat and protect. */
    static final List<String> NEST_TYPES = Arrays.asList("57", "58");

    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "router-stand-in-pairing");
        thread.setDaemon(true);
        return thread;
    });
    private static ScheduledFuture<?> pairing;
    private static String lastAdded;

    private AddDeviceReplies() {
    }

    /**
     * Takes the command when it is one of the wizard's: reply goes to the asking app, push to every
     * app connected to the almond.
     */
    static boolean answer(JSONObject almond, String mac, JSONObject json, Consumer<String> reply, Consumer<JSONObject> push)
            throws Exception {
        String command = AlmondModel.command(json);
        if (!COMMANDS.contains(command)) {
            return false;
        }
        JSONObject answer = new JSONObject().put("CommandType", command).put("MobileInternalIndex", json.opt("MobileInternalIndex"));
        // searching the network for Hue bridges and pairing with one take the router a while
        boolean hueWork = "HueHub".equals(json.optString("Type")) && !"RemoveIPDevice".equals(command);
        synchronized (almond) {
            JSONObject devices = almond.optJSONObject("Devices");
            switch (command) {
                case "CheckAssociation":
                    answer.put("Success", "true");
                    break;
                case "AddDevice":
                    answer.put("Success", String.valueOf(pairing == null));
                    if (pairing == null) {
                        JSONArray inRange = adding(almond).getJSONArray("InRange");
                        if (inRange.length() > 0) {
                            long delay = inRange.getJSONObject(0).optLong("JoinAfterMs", 2000);
                            pairing = timer.schedule(() -> join(almond, mac, reply, push), delay, TimeUnit.MILLISECONDS);
                        }
                    }
                    break;
                case "CancelProcess":
                    if (pairing != null) {
                        pairing.cancel(false);
                        pairing = null;
                    }
                    answer.put("Success", "true");
                    break;
                case "SetName": {
                    JSONObject device = lastAdded == null ? null : devices.optJSONObject(lastAdded);
                    answer.put("Success", String.valueOf(device != null));
                    if (device == null) {
                        answer.put("Reason", "No device was added");
                        break;
                    }
                    device.getJSONObject("Data").put("Name", json.optString("Name")).put("Location", json.optString("Location"));
                    push.accept(AlmondModel.update("DynamicDeviceUpdated", mac, "Devices", lastAdded,
                            new JSONObject().put("Data", device.getJSONObject("Data"))));
                    break;
                }
                case "SelectDevicetype": {
                    JSONObject device = lastAdded == null ? null : devices.optJSONObject(lastAdded);
                    String typeId = adding(almond).getJSONObject("Types").optString(json.optString("Type"), null);
                    if (device == null || typeId == null) {
                        answer.put("Success", "false").put("Reason", "No such device or type");
                        break;
                    }
                    device.getJSONObject("Data").put("Type", typeId);
                    push.accept(AlmondModel.update("DynamicDeviceUpdated", mac, "Devices", lastAdded,
                            new JSONObject().put("Data", device.getJSONObject("Data"))));
                    answer = defaultName(device);
                    break;
                }
                case "CheckNestExist":
                    answer.put("Success", String.valueOf(!nestIds(devices).isEmpty()));
                    break;
                case "SearchDevice": {
                    JSONArray found = new JSONArray();
                    for (String id : CloudStandIn.keys(adding(almond).getJSONObject("HueBridges"))) {
                        found.put(new JSONObject().put("ID", id));
                    }
                    answer.put("Success", "true").put("HueList", found);
                    break;
                }
                case "AddIPDevice": {
                    boolean hue = "HueHub".equals(json.optString("Type"));
                    JSONArray account = hue ? adding(almond).getJSONObject("HueBridges").optJSONArray(json.optString("ID"))
                            : adding(almond).getJSONObject("NestAccounts").optJSONArray(json.optString("Key"));
                    answer.put("Type", json.optString("Type")).put("Success", String.valueOf(account != null));
                    if (account == null) {
                        answer.put("Reason", hue ? "HueFailed" : "The authorization code you entered is incorrect.");
                        break;
                    }
                    answer.put("Reason", hue ? "HueAdded" : "");
                    JSONObject added = new JSONObject();
                    int thermostats = 0;
                    for (int i = 0; i < account.length(); i++) {
                        JSONObject device = new JSONObject(account.getJSONObject(i).toString());
                        String id = nextId(devices);
                        device.getJSONObject("Data").put("ID", id);
                        devices.put(id, device);
                        added.put(id, device);
                        thermostats += "57".equals(device.getJSONObject("Data").optString("Type")) ? 1 : 0;
                    }
                    answer.put("Thermostats", thermostats).put("Protects", account.length() - thermostats);
                    push.accept(new JSONObject().put("CommandType", "DynamicDeviceAdded").put("AlmondMAC", mac)
                            .put("Devices", new JSONObject(added.toString())));
                    break;
                }
                case "RemoveIPDevice": {
                    List<String> ids = "HueHub".equals(json.optString("Type")) ? bridgeIds(devices, json.optString("ID")) : nestIds(devices);
                    answer.put("Success", String.valueOf(!ids.isEmpty()));
                    JSONObject removed = new JSONObject();
                    for (String id : ids) {
                        removed.put(id, devices.remove(id));
                    }
                    if (!ids.isEmpty()) {
                        push.accept(new JSONObject().put("CommandType", "DynamicDeviceRemoved").put("AlmondMAC", mac)
                                .put("Devices", new JSONObject(removed.toString())));
                    }
                    break;
                }
                default:
                    return false;
            }
        }
        if (hueWork) {
            String text = answer.toString();
            timer.schedule(() -> reply.accept(text), adding(almond).optLong("HueSearchMs"), TimeUnit.MILLISECONDS);
        } else {
            reply.accept(answer.toString());
        }
        return true;
    }

    /** The first device in range joins the almond: the pairing steps, then its default name. */
    private static void join(JSONObject almond, String mac, Consumer<String> reply, Consumer<JSONObject> push) {
        try {
            JSONObject device;
            String id;
            synchronized (almond) {
                if (pairing == null) {
                    return;
                }
                pairing = null;
                JSONObject devices = almond.getJSONObject("Devices");
                device = (JSONObject) adding(almond).getJSONArray("InRange").remove(0);
                device.remove("JoinAfterMs");
                id = nextId(devices);
                device.getJSONObject("Data").put("ID", id);
                devices.put(id, device);
                lastAdded = id;
            }
            reply.accept(new JSONObject().put("CommandType", "AddingDevice").put("Success", "true").toString());
            reply.accept(new JSONObject().put("CommandType", "GettingInfo").put("Success", "true").toString());
            push.accept(new JSONObject().put("CommandType", "DynamicDeviceAdded").put("AlmondMAC", mac)
                    .put("Devices", new JSONObject().put(id, new JSONObject(device.toString()))));
            reply.accept((device.getJSONObject("Data").has("Type") ? defaultName(device)
                    : new JSONObject().put("CommandType", "SelectDevicetype").put("Success", "true")
                    .put("Types", new JSONArray(CloudStandIn.keys(adding(almond).getJSONObject("Types"))))).toString());
        } catch (Exception e) {
            System.err.println("router stand-in: " + e);
        }
    }

    /** The reply that names a device that joined: its default name and location. */
    private static JSONObject defaultName(JSONObject device) throws Exception {
        return new JSONObject().put("CommandType", "AddedDeviceDefaultName").put("Success", "true")
                .put("Name", device.getJSONObject("Data").optString("Name"))
                .put("Location", device.getJSONObject("Data").optString("Location"));
    }

    /** The almond's devices in range and Nest accounts, read from stubs/adding-data.json once. */
    private static JSONObject adding(JSONObject almond) throws Exception {
        if (!almond.has("Adding")) {
            almond.put("Adding", new JSONObject(new String(Files.readAllBytes(new File("stubs/adding-data.json").toPath()),
                    StandardCharsets.UTF_8)));
        }
        return almond.getJSONObject("Adding");
    }

    private static String nextId(JSONObject devices) {
        int max = 0;
        for (String id : CloudStandIn.keys(devices)) {
            max = Math.max(max, Integer.parseInt(id));
        }
        return String.valueOf(max + 1);
    }

    private static List<String> nestIds(JSONObject devices) throws Exception {
        List<String> ids = new java.util.ArrayList<>();
        for (String id : CloudStandIn.keys(devices)) {
            if (NEST_TYPES.contains(devices.getJSONObject(id).getJSONObject("Data").optString("Type"))) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The devices behind a Hue bridge: their HUE_BRIDGE_ID value is the bridge's id as "001788fffe123456". */
    private static List<String> bridgeIds(JSONObject devices, String bridge) throws Exception {
        String raw = bridge.replace(":", "");
        raw = raw.substring(0, 6) + "fffe" + raw.substring(6);
        List<String> ids = new java.util.ArrayList<>();
        for (String id : CloudStandIn.keys(devices)) {
            JSONObject values = devices.getJSONObject(id).optJSONObject("DeviceValues");
            for (String index : values == null ? new java.util.ArrayList<String>() : CloudStandIn.keys(values)) {
                if ("HUE_BRIDGE_ID".equals(values.getJSONObject(index).optString("Name"))
                        && raw.equals(values.getJSONObject(index).optString("Value"))) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
