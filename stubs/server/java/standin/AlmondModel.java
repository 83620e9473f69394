// Stand-in support: one almond's devices and clients as the cloud and router stand-ins hold them.
// Not part of the app.
package standin;

import org.json.JSONObject;

/**
 * Applies the app's update commands (a device's value, name and location, removal; a client's
 * update and removal) to an almond's JSON state (its "Devices" and "Clients") and
 * builds the dynamic update that the almond sends back to every connected app, in the shape that
 * the app's DeviceResponseProcessor and ClientResponseProcessor read. The cloud sends a device
 * update on 1200 and a client update on 1500; the router sends it as it is.
 */
final class AlmondModel {

    private AlmondModel() {
    }

    /** The command's name, in either form ("CommandType" or "cmd"). */
    static String command(JSONObject json) {
        return json.optString("CommandType", json.optString("cmd"));
    }

    /** The reply code under which the cloud sends this dynamic update. */
    static int cloudCode(JSONObject update) {
        return command(update).contains("Client") ? 1500 : 1200;
    }

    /**
     * Applies the command to the almond and returns the dynamic update to push, or null when the
     * command is no update of this almond's devices or clients (or names none that exists).
     */
    static JSONObject apply(JSONObject almond, String mac, JSONObject json) throws Exception {
        synchronized (almond) {
            switch (command(json)) {
                case "UpdateDeviceIndex": {
                    JSONObject value = value(almond, json.optString("ID"), json.optString("Index"));
                    if (value == null) {
                        return null;
                    }
                    value.put("Value", json.optString("Value"));
                    return update("DynamicIndexUpdated", mac, "Devices", json.optString("ID"),
                            new JSONObject().put("DeviceValues", new JSONObject().put(json.optString("Index"), value)));
                }
                case "UpdateDeviceName": {
                    JSONObject data = entry(almond, "Devices", json.optString("ID"));
                    if (data == null) {
                        return null;
                    }
                    data = data.getJSONObject("Data").put("Name", json.optString("Name")).put("Location", json.optString("Location"));
                    return update("DynamicDeviceUpdated", mac, "Devices", json.optString("ID"), new JSONObject().put("Data", data));
                }
                case "DeleteDevice": {
                    String id = json.optString("DeviceId");
                    if (entry(almond, "Devices", id) == null) {
                        return null;
                    }
                    almond.getJSONObject("Devices").remove(id);
                    return update("DynamicDeviceRemoved", mac, "Devices", id, new JSONObject().put("ID", id));
                }
                case "UpdateClient": {
                    JSONObject changed = json.optJSONObject("Clients");
                    String id = changed == null ? "" : changed.optString("ID");
                    JSONObject client = entry(almond, "Clients", id);
                    if (client == null) {
                        return null;
                    }
                    for (String key : CloudStandIn.keys(changed)) {
                        client.put(key, changed.get(key));
                    }
                    return update("DynamicClientUpdated", mac, "Clients", id, client);
                }
                case "RemoveClient": {
                    JSONObject removed = json.optJSONObject("Clients");
                    String id = removed == null ? "" : removed.optString("ID");
                    if (entry(almond, "Clients", id) == null) {
                        return null;
                    }
                    almond.getJSONObject("Clients").remove(id);
                    return update("DynamicClientRemoved", mac, "Clients", id, removed);
                }
                default:
                    return null;
            }
        }
    }

    /** One stored device or client ("Devices" or "Clients"), or null. */
    static JSONObject entry(JSONObject almond, String list, String id) {
        return almond.optJSONObject(list) == null ? null : almond.optJSONObject(list).optJSONObject(id);
    }

    /** The stored value of one index of one device, or null. */
    static JSONObject value(JSONObject almond, String id, String index) {
        JSONObject device = entry(almond, "Devices", id);
        JSONObject values = device == null ? null : device.optJSONObject("DeviceValues");
        return values == null ? null : values.optJSONObject(index);
    }

    /** A dynamic update of one entry of a list: {"CommandType", "AlmondMAC", key: {id: entry}}. */
    static JSONObject update(String commandType, String mac, String key, String id, JSONObject entry) throws Exception {
        return new JSONObject().put("CommandType", commandType).put("AlmondMAC", mac)
                .put(key, new JSONObject().put(id, new JSONObject(entry.toString())));
    }

    /**
     * Restores the almond's smart devices from the cloud's copy of them ("DeviceBackup"): they
     * become its devices again and the almond offers no restore any more. Returns the device list
     * to push ("DynamicDeviceList"), or null when there is nothing to restore.
     */
    static JSONObject restore(JSONObject almond, String mac) throws Exception {
        synchronized (almond) {
            JSONObject backup = almond.optJSONObject("DeviceBackup");
            if (backup == null || backup.length() == 0) {
                return null;
            }
            JSONObject devices = almond.optJSONObject("Devices") == null ? new JSONObject() : almond.getJSONObject("Devices");
            for (String id : CloudStandIn.keys(backup)) {
                devices.put(id, backup.get(id));
            }
            almond.put("Devices", devices).remove("DeviceBackup");
            almond.remove("device");
            return new JSONObject().put("CommandType", "DynamicDeviceList").put("AlmondMAC", mac)
                    .put("Devices", new JSONObject(devices.toString()));
        }
    }
}
