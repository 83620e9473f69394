package com.solroza.almondplus.devices;

import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.rules.TabTest;

import org.junit.Test;

public class DeviceListTest extends TabTest {

    @Test
    public void sensorTabListsTheDevicesAndClients() throws Exception {
        AlmondPlusActivity activity = (AlmondPlusActivity) openTab("owner@example.com", "secret123", R.id.one);
        TabHost tabs = activity.tabHost;
        // a tap on the tab; Robolectric's TabHost keeps the indicators out of the TabWidget
        tabs.setCurrentTab(5);
        host.run(2000);
        closeHelp();
        host.runUntil(() -> host.texts().toString().contains("Kitchen Light"), 10000);
        host.screenshot("device-list");
        assertTrue(host.texts().toString().contains("Kitchen Light"));
    }
}
