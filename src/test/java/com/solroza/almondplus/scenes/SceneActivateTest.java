/*
 * Drives scene activation on the scenes tab. After logging in and opening tab two, it taps the
 * Movie Night row's details area and waits until the app's device values, read through
 * DeviceDisplayHelper, and the almond's record in AppHost.cloud both show the scene's settings. A
 * second tap on the active scene is then expected to give a toast and no further request.
 */
package com.solroza.almondplus.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.rules.TabTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SceneActivateTest extends TabTest {

    @Test
    public void activatingASceneSetsItsDevicesValues() throws Exception {
        Activity tabs = openTab("owner@example.com", "secret123", R.id.two);
        JSONObject almond = AppHost.cloud.almond("251176217041064");
        // Device 1's value at index 1 starts at 60, so the later wait for "20" cannot pass until
        // the scene has really been activated.
        assertEquals("60", DeviceDisplayHelper.getValueByCode(DeviceResponseProcessor.getOrCreateDevice(1, false), 1));

        AppHost.tap(shownRow(tabs.findViewById(R.id.list), "Movie Night").findViewById(R.id.detailsLayout));

        // the stand-in sets the scene's values: the kitchen light to 20, the porch switch off
        assertTrue(host.runUntil(() -> "20".equals(DeviceDisplayHelper.getValueByCode(DeviceResponseProcessor.getOrCreateDevice(1, false), 1)), 10000));
        assertEquals("false", DeviceDisplayHelper.getValueByCode(DeviceResponseProcessor.getOrCreateDevice(2, false), 1));
        assertEquals("20", almond.getJSONObject("Devices").getJSONObject("1").getJSONObject("DeviceValues").getJSONObject("1").getString("Value"));
        // Besides the device values, the almond's scene with key "1" must now be marked Active,
        // which is what the second tap below relies on.
        assertTrue(almond.getJSONObject("Scenes").getJSONObject("1").getBoolean("Active"));

        // the scene is active now: activating it again only says so
        host.run(500);
        // The row is fetched again through shownRow because the list may have redrawn its rows
        // after the values changed.
        AppHost.tap(shownRow(tabs.findViewById(R.id.list), "Movie Night").findViewById(R.id.detailsLayout));
        // The toast is compared with the string resource that the test names by its number.
        assertEquals(tabs.getString(2131232876), ShadowToast.getTextOfLatestToast());
        // Exactly one entry equal to this string in received shows that the repeated tap sent no
        // second activation request.
        assertEquals(1, AppHost.cloud.received.stream().filter("1061 ActivateScene"::equals).count());
    }
}
