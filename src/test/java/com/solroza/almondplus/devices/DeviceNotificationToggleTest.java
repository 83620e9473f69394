package com.solroza.almondplus.devices;

import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A security sensor's notification toggles (DeviceNotificationToggleView) in its detail,
 * on the owner's security almond (stubs/cloud-data/security.json).
 */
public class DeviceNotificationToggleTest extends DeviceScreenTest {

    @Test
    public void alertSwitchSendsTheSensorsModeAndPreference() throws Exception {
        AppHost.cloud.account("owner@example.com").put("almonds", new JSONArray().put("251176217041099"));
        startAndLogIn("owner@example.com", "secret123");
        host.run(2000);
        closeHelp();
        click(await(Dashboard.class), R.id.one);
        openDetail("Back Door");
        // alerts on: the sensor's notification value goes to the almond, and a sensor with no
        // preference yet gets "when away" (3)
        Switch alert = host.current().findViewById(R.id.device_enable_switch);
        alert.performClick();
        JSONObject almond = AppHost.cloud.almond("251176217041099");
        assertTrue(host.runUntil(() -> almond.optJSONObject("DevicePreferences") != null
                && "3".equals(almond.optJSONObject("DevicePreferences").optString("1")), 5000));
        assertTrue(AppHost.cloud.received.contains("1061 UpdateDeviceIndex"));
        host.screenshot("device-notification-toggle");
    }
}
