/*
 * Connects locally from the login screen, changes the mode over that connection, then uses the
 * dashboard's popup action to switch to the cloud and back to the saved local router. Switching to
 * the cloud asks for a login first. ConnectionManager.connectionType, 0 for the cloud and 1 for
 * the local router as these waits use it, together with its status and the messages each side has
 * received, shows which connection is live at each step.
 */
package com.solroza.almondplus.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.LocalAppTest;
import com.solroza.almondplus.request.CurrentAlmond;

import org.junit.Test;

public class SwitchConnectionTest extends LocalAppTest {

    @Test
    public void theModeChangesOverTheLocalConnectionAndThePopupSwitchesToTheCloudAndBack() throws Exception {
        LocalAffiliation local = connectLocally(openLocalFromLogin());
        local.findViewById(R.id.doneBtn).performClick();
        Dashboard dashboard = await(Dashboard.class);
        backTo(dashboard);
        // Status 1 together with two clients means the local connection is up and its data has
        // arrived.
        assertTrue(host.runUntil(() -> ConnectionManager.status == 1 && "2".contentEquals(clients(dashboard)), 10000));

        // away over the local connection
        dashboard.findViewById(R.id.firstModeButton).performClick();
        assertTrue(host.runUntil(() -> CurrentAlmond.selectedIndex == 3, 10000));
        assertEquals("3", router.state.optString("mode"));

        // to the cloud: no saved user yet, so the login screen first
        dashboard.findViewById(R.id.dash_up_button).performClick();
        dashboard.pwindo.getContentView().findViewById(R.id.gcm_action).performClick();
        await(CloudLogin.class);
        host.logIn("owner@example.com", "secret123");
        // Waits up to fifteen seconds for a live cloud connection over which the cloud has also
        // received the device list request.
        assertTrue(host.runUntil(() -> ConnectionManager.connectionType == 0 && ConnectionManager.status == 1
                && AppHost.cloud.received.contains("1200 DeviceList"), 15000));
        Dashboard cloudDashboard = await(Dashboard.class);
        backTo(cloudDashboard);

        // and back to the saved local almond
        cloudDashboard.findViewById(R.id.dash_up_button).performClick();
        cloudDashboard.pwindo.getContentView().findViewById(R.id.gcm_action).performClick();
        // Records the router's message count before switching back, so that the wait below needs a
        // new message over the reopened local connection, not one left from before.
        int lists = router.received.size();
        assertTrue(host.runUntil(() -> ConnectionManager.connectionType == 1 && ConnectionManager.status == 1
                && router.received.size() > lists, 30000));
    }

    private static CharSequence clients(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.number1)).getText();
    }
}
