/*
 * Removing Living Room TV from its detail deletes client 2 from the cloud's Clients table and
 * drops its row from the list.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;

/** A Wi-Fi client removed from its detail (ActionClickListener → ClientCommand RemoveClient). */
public class RemoveClientTest extends DeviceScreenTest {

    @Test
    public void removeRowRemovesTheClient() throws Exception {
        openTab("owner@example.com", "secret123", R.id.one);
        openDetail("Living Room TV");
        item("Remove").performClick();
        assertTrue(host.runUntil(() -> AppHost.cloud.almond("251176217041064").optJSONObject("Clients").optJSONObject("2") == null, 5000));
        // The extra second lets the list refresh after the cloud change, before the row is looked
        // for.
        host.run(1000);
        ListView list = host.current().findViewById(R.id.sensorList);
        assertNull(row(list, "Living Room TV"));
    }
}
