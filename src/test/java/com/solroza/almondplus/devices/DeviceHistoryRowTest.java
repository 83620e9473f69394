/*
 * Runs under Robolectric without launching the app: it builds one device and one client by hand
 * and counts their rows with element id -39 from DeviceDisplayHelper.collectAttributeGroups.
 * Before each test the SDK's caches are reset and the attribute indexes reloaded. The setting
 * under test is ConnectionManager.connectionType: with 0 each detail has one such row, and with 1
 * it has none. The after method sets connectionType back to 0, because it is a static field that
 * later tests read.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.SparseArray;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which detail pages have a History row: a device's and a client's, each once, on the cloud only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceHistoryRowTest {

    @Before
    public void indexes() {
        // Clears the SDK's static flag and both caches before the indexes are loaded again, so
        // each test starts from the same empty state.
        AlmondPlusSDK.initialized = false;
        AlmondPlusSDK.deviceCache = new SparseArray<>();
        AlmondPlusSDK.devicesById = new SparseArray<>();
        IndexLoader.loadAll(RuntimeEnvironment.getApplication());
    }

    @After
    public void cloud() {
        ConnectionManager.connectionType = 0;
    }

    /** The History rows (-39) of the detail page of this device or client. */
    @SuppressWarnings("unchecked")
    private static int historyRows(DeviceNode node, int[] groups) {
        int count = 0;
        // The groups come back as a map from each group to its list of rows, and every row of
        // every group is counted. A History row that appeared in two groups would therefore count
        // twice and fail the check for one.
        for (Map.Entry<?, ?> group : ((Map<?, ?>) DeviceDisplayHelper.collectAttributeGroups(node, groups, false)).entrySet()) {
            for (ElementRow row : (List<ElementRow>) group.getValue()) {
                count += row.element.elementId == -39 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void aDeviceAndAClientHaveOneHistoryRowOnTheCloudAndNoneOnTheLocalConnection() {
        DeviceState device = new DeviceState();
        device.id = 2;
        device.type = 1;
        device.name = "Porch Switch";
        ClientInfo client = new ClientInfo();
        client.id = 1;
        client.name = "Ada's Phone";

        ConnectionManager.connectionType = 0;
        assertEquals(1, historyRows(device, DeviceDisplayHelper.defaultAttributeIds));
        assertEquals(1, historyRows(client, DeviceDisplayHelper.thermostatAttributeIds));
        // the router keeps no activity log
        ConnectionManager.connectionType = 1;
        assertEquals(0, historyRows(device, DeviceDisplayHelper.defaultAttributeIds));
        assertEquals(0, historyRows(client, DeviceDisplayHelper.thermostatAttributeIds));
    }
}
