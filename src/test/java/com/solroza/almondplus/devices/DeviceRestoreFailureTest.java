/*
 * tries a restore on the reset almond when the cloud keeps no copy of its devices, and expects a
 * toast with the reason.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeviceRestoreFailureTest extends DeviceTabTest {

    @Test
    public void aRestoreWithNothingToRestoreShowsTheReason() throws Exception {
        // the cloud holds no copy of the reset almond's devices
        DeviceRestoreTest.resetAlmond().remove("DeviceBackup");
        ListView list = openDeviceList("owner@example.com", "secret123", "Restore Smart Devices");

        DeviceRestoreTest.restoreButton(list).performClick();
        assertTrue(host.runUntil(() -> "No smart devices to restore".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the restore row stays and no device came back.
        assertTrue(host.texts().contains("Restore Smart Devices"));
        assertFalse(host.texts().contains("Kitchen Light"));
    }
}
