package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Html;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.solroza.almondplus.R;
import com.solroza.almondplus.helpScreens.DescriptionHelp;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;

public class DeviceListTest extends DeviceTabTest {

    @Test
    public void sensorTabListsTheDevicesAndClients() throws Exception {
        openDeviceList("owner@example.com", "secret123", "Kitchen Light");
        host.screenshot("device-list");
        List<String> texts = host.texts();
        // each device once, by name, with the value of its primary index (DeviceValues: the
        // index, then its generic type)
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Kitchen Light"));
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList(
                "Front Door", "CLOSED", "Kitchen Light", "LEVEL 60%", "Porch Switch", "ON")) >= 0);
        // the Wi-Fi clients: an active one shows its maker, an inactive one says so
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList(
                "Ada's Phone", "Phone Maker", "Living Room TV", "INACTIVE")) >= 0);
        // the login reply says the account is activated: no banner asking to activate it
        assertFalse(texts.toString(), texts.contains(Html.fromHtml(host.current().getString(2131231191)).toString()));
        // the Wi-Fi triggers tip under the list opens the help on them
        AppHost.tap(host.current().findViewById(R.id.wifi_show));
        assertTrue(host.runUntil(() -> host.current() instanceof DescriptionHelp, 5000));
    }
}
