/*
 * Logs in, then taps log out of all devices on the More tab. This returns to a login screen whose
 * button carries the logOutFromAllDevices label. Logging in on that screen sends a request whose
 * received entry starts with "4 ", ends every session of the account, and changes its temp pass. A
 * new login screen then replaces that one.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

public class LogoutAllTest extends AppTest {

    @Test
    public void logOutOfAllDevicesFromTheLoginScreenEndsEverySessionOfTheAccount() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        await(Dashboard.class).findViewById(R.id.four).performClick();
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        // The More tab's entries may appear some time after the tabs open, so the test waits for
        // the view.
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.moreTab_logoutAll) != null, 10000));
        tabs.findViewById(R.id.moreTab_logoutAll).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof CloudLogin, 10000));
        CloudLogin page = (CloudLogin) host.current();
        assertEquals(page.getString(R.string.logOutFromAllDevices), ((Button) page.findViewById(R.id.loginButton)).getText().toString());
        // Read before logging in again, so the change to the temp pass can be detected afterwards.
        String oldTempPass = AppHost.cloud.account("owner@example.com").optString("tempPass");

        host.logIn("owner@example.com", "secret123");
        assertTrue(host.runUntil(() -> AppHost.cloud.received.stream().anyMatch(r -> r.startsWith("4 ")), 10000));
        assertTrue(host.runUntil(() -> AppHost.cloud.loggedInSessions() == 0, 10000));
        assertNotEquals(oldTempPass, AppHost.cloud.account("owner@example.com").optString("tempPass"));
        // host.current() != page requires a new login screen instance, not the one that carried
        // the log-out-all label.
        assertTrue(host.runUntil(() -> host.current() instanceof CloudLogin && host.current() != page, 10000));
    }
}
