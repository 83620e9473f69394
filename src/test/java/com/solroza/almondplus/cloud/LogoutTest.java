/*
 * Logs in, checks that the cloud counts one session, then taps Logout on the More tab. It expects
 * the login screen, zero sessions and a Logout entry in the cloud's received log.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

public class LogoutTest extends AppTest {

    @Test
    public void logOutFromTheMoreTabReturnsToTheLoginScreenAndEndsTheSession() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        // The pause gives the session time to register before sessions are counted.
        host.run(2000);
        assertEquals(1, AppHost.cloud.loggedInSessions());
        dashboard.findViewById(R.id.four).performClick();
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.moreTab_Logout) != null, 10000));
        host.screenshot("more-tab");
        android.view.View lo = tabs.findViewById(R.id.moreTab_Logout);
        int[] loc = new int[2]; lo.getLocationInWindow(loc);
        tabs.findViewById(R.id.moreTab_Logout).performClick();
        // This wait is longer than the others; the session count is checked only after the login
        // screen is showing.
        assertTrue(host.runUntil(() -> host.current() instanceof CloudLogin, 15000));
        assertTrue(host.runUntil(() -> AppHost.cloud.loggedInSessions() == 0, 10000));
        assertTrue(AppHost.cloud.received.contains("1900 Logout"));
    }
}
