/*
 * Logs in, waits for the GCM registration id to be stored in preferences and checks that the
 * cloud's account holds that same id; after logout through the More tab, the account's
 * registration entry must be gone.
 */
package com.solroza.almondplus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class NotificationRegistrationTest extends AppTest {

    @Test
    public void loginRegistersTheGcmIdWithTheCloudAndLogoutDropsIt() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        JSONObject account = AppHost.cloud.account("owner@example.com");
        assertTrue(host.runUntil(() -> !prefs().getString("GCM_REGID", "").isEmpty(), 10000));
        // the id that the cloud holds is the one the app stored once the cloud took it
        assertEquals(prefs().getString("GCM_REGID", ""), account.optString("registration"));
        // The id is expected to begin with the sender value that Push sends as the message's from
        // field, followed by a colon.
        assertTrue(account.optString("registration").startsWith("YOUR_GCM_SENDER_ID:"));

        dashboard.findViewById(R.id.four).performClick();
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.moreTab_Logout) != null, 10000));
        tabs.findViewById(R.id.moreTab_Logout).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof CloudLogin, 15000));
        // Checked on the account object fetched before the logout.
        assertFalse(account.has("registration"));
    }
}
