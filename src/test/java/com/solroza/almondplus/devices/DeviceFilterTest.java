/*
 * Sets a client's user name in the cloud data before login, opens the device list and taps its
 * filter buttons in turn. A location's button narrows the list to that location's devices, a
 * user's button to that user's clients, and All brings every device back. Then the clients' filter
 * popup, with its first option and OK, drops an inactive client from the list. Each check first
 * waits for a row to disappear, then asserts what remains.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;

public class DeviceFilterTest extends DeviceTabTest {

    @Test
    public void theListShowsOneLocationsDevicesOrOneUsersClients() throws Exception {
        // Ada's phone belongs to the user Ada
        AppHost.cloud.almond("251176217041064").getJSONObject("Clients").getJSONObject("1").put("UserName", "Ada");
        ListView list = openDeviceList("owner@example.com", "secret123", "Kitchen Light");

        // a location's button (500): that location's devices
        tap(R.id.sensorList, "Kitchen");
        assertTrue(host.runUntil(() -> !host.texts().contains("Front Door"), 5000));
        assertTrue(host.texts().contains("Kitchen Light"));
        assertFalse(host.texts().contains("Porch Switch"));

        // a user's button (501): that user's clients
        tap(R.id.sensorList, "Ada");
        assertTrue(host.runUntil(() -> !host.texts().contains("Living Room TV"), 5000));
        assertTrue(host.texts().contains("Ada's Phone"));

        // All: every device again
        tap(R.id.sensorList, "All");
        assertTrue(host.runUntil(() -> host.texts().contains("Front Door") && host.texts().contains("Porch Switch"), 5000));

        // the clients' filter icon: Active, then OK, leaves the inactive TV out
        for (View row : rows(list)) {
            if (row.findViewById(R.id.ucrm_clients).getVisibility() == View.VISIBLE) {
                row.findViewById(R.id.ucrm_clients).performClick();
            }
        }
        View options = AlmondPlusActivity.popupWindow.getContentView();
        ((ViewGroup) options.findViewById(R.id.list)).getChildAt(0).performClick();
        options.findViewById(R.id.ok1).performClick();
        assertTrue(host.runUntil(() -> !host.texts().contains("Living Room TV"), 5000));
        assertTrue(host.texts().contains("Ada's Phone"));
    }
}
