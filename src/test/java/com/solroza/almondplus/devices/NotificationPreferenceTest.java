/*
 * Checks that the Notify me row sets a device's and a client's notification preference as the
 * cloud stores it for almond 251176217041064. preference reads the stored value for a kind and an
 * id, and each change is polled until the cloud holds the expected value.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A device's and a client's notification preference, from the detail's "Notify me"
 * row (PreferenceRequest 1700 → PreferenceReply).
 */
public class NotificationPreferenceTest extends DeviceScreenTest {

    static String preference(String kind, String id) {
        // The kind is Device or Client, so the table read is DevicePreferences or
        // ClientPreferences; a missing table or id gives an empty string, so the polling keeps
        // failing until the value is written.
        JSONObject stored = AppHost.cloud.almond("251176217041064").optJSONObject(kind + "Preferences");
        return stored == null ? "" : stored.optString(id);
    }

    @Test
    public void notifyMeSetsTheDevicesAndTheClientsPreference() throws Exception {
        openTab("owner@example.com", "secret123", R.id.one);
        openDetail("Porch Switch");
        item("Notify me").performClick();
        host.run(1000);
        // allowed, the device notifies when the user is away (3); then always (1)
        host.current().findViewById(R.id.status_switch).performClick();
        assertTrue(host.runUntil(() -> preference("Device", "2").equals("3"), 5000));
        host.run(1000);
        View always = byText(host.current().findViewById(R.id.deviceSettings), "Always");
        ((View) always.getParent().getParent()).performClick();
        assertTrue(host.runUntil(() -> preference("Device", "2").equals("1"), 5000));
        host.run(1000);
        // tap demands that the back image be shown with a size; back on the device page, the row
        // then reads Always.
        AppHost.tap(host.current().findViewById(R.id.caption_backImage));
        host.run(1000);
        assertTrue(host.texts().contains("Always"));

        // The same steps follow for the client Ada's Phone, whose stored id is 1.
        host.current().findViewById(R.id.backArrow_layout).performClick();
        openDetail("Ada's Phone");
        item("Notify me").performClick();
        host.run(1000);
        host.current().findViewById(R.id.status_switch).performClick();
        assertTrue(host.runUntil(() -> preference("Client", "1").equals("3"), 5000));
        host.screenshot("notify-client");
    }
}
