package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;
import com.solroza.almondplus.request.AesCipher;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensTheDashboardWithTheAlmondAndItsCounts() throws Exception {
        // the almond's last event: Kitchen Light (device 1; Ada's Phone is client 1) was switched
        AppHost.cloud.almond("251176217041064").getJSONObject("AlmondProperties")
                .put("TriggerEvent", new JSONObject().put("ID", "1").put("Index", "1").put("Value", "30"));
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        assertTrue(host.runUntil(() -> "1".contentEquals(((TextView) dashboard.findViewById(R.id.number2)).getText()), 10000));

        assertTrue(AppHost.texts(dashboard).contains("Home Almo..."));
        // all the almond's Wi-Fi clients, and the active ones
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.number1)).getText().toString());
        assertEquals("1001", prefs().getString("UserID", ""));
        // a saved TempPass gives back the cloud's temp pass; a failed encryption saves none
        String saved = prefs().getString("TempPass", null);
        assertTrue(saved == null || AppHost.cloud.account("owner@example.com").optString("tempPass")
                .equals(new AesCipher("CIPHER_KEY_PLACEHOLDER").decrypt(saved)));
        assertEquals("251176217041064", prefs().getString("AlmondMAC", ""));
        assertTrue(AppHost.cloud.received.contains("1200 DeviceList"));
        // the event line names the device
        assertTrue(host.runUntil(() -> ((TextView) dashboard.findViewById(R.id.anotherText)).getText().toString().startsWith("Kitchen L"), 10000));
    }
}
