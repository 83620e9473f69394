// Stand-in support: the firmware version page of the web services' stand-in. Not part of the app.
package standin;

import java.util.Map;

/**
 * firmware.vendor.example/<model>/version: the latest firmware version that the stand-in's state
 * lists for the model (the "firmware" object of the data), or 404 for a model it doesn't know.
 */
final class FirmwarePage implements WebStandIn.Page {

    @Override
    public WebStandIn.Reply answer(CloudStandIn cloud, Map<String, String> form) {
        String model = form.get("_path").replaceAll("^/|/version$", "");
        synchronized (cloud) {
            String version = cloud.state.optJSONObject("firmware").optString(model);
            return version.isEmpty() ? new WebStandIn.Reply(404, "not found") : new WebStandIn.Reply(200, version + "\n");
        }
    }
}
