// Stand-in support: one almond's devices and clients as the cloud and router stand-ins hold them.
// Not part of the app.
package standin;

import org.json.JSONObject;

/**
 * Applies the app's update commands to an almond's JSON state (its "Devices" and "Clients") and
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
                default:
                    return null;
            }
        }
    }

    /** The stored value of one index of one device, or null. */
    static JSONObject value(JSONObject almond, String id, String index) {
        JSONObject device = almond.optJSONObject("Devices") == null ? null : almond.optJSONObject("Devices").optJSONObject(id);
        JSONObject values = device == null ? null : device.optJSONObject("DeviceValues");
        return values == null ? null : values.optJSONObject(index);
    }

    /** A dynamic update of one entry of a list: {"CommandType", "AlmondMAC", key: {id: entry}}. */
    static JSONObject update(String commandType, String mac, String key, String id, JSONObject entry) throws Exception {
        return new JSONObject().put("CommandType", commandType).put("AlmondMAC", mac)
                .put(key, new JSONObject().put(id, new JSONObject(entry.toString())));
    }
}
