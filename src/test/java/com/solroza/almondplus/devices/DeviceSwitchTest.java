package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solroza.almondplus.host.AppHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DeviceSwitchTest extends DeviceTabTest {

    private static String value(String id) throws Exception {
        return AppHost.cloud.almond("251176217041064").getJSONObject("Devices").getJSONObject(id)
                .getJSONObject("DeviceValues").getJSONObject("1").getString("Value");
    }

    @Test
    public void aTapOnARowsIconSwitchesTheDevice() throws Exception {
        ListView list = openDeviceList("owner@example.com", "secret123", "Kitchen Light");

        // the switch: its toggle value goes to the almond, whose update turns the row off
        header(list, "Porch Switch").actionLayout.performClick();
        assertTrue(host.runUntil(() -> Collections.indexOfSubList(host.texts(), Arrays.asList("Porch Switch", "OFF")) >= 0, 10000));
        assertEquals("false", value("2"));

        // the dimmer: switched off at its own index 1 (its generic type is 2)
        header(list, "Kitchen Light").actionLayout.performClick();
        assertTrue(host.runUntil(() -> !host.texts().contains("LEVEL 60%"), 10000));
        assertEquals("0", value("1"));
        host.screenshot("device-switched");
    }
}
