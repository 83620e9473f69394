package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;

public class DeviceRestoreTest extends DeviceTabTest {

    private static boolean shown(ListView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id).isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The restore row's button that the list shows (rows whose restore part is hidden hold one too). */
    static android.view.View restoreButton(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ucrm_restore).isShown()) {
                return list.getChildAt(i).findViewById(R.id.ucrm_custom_toggle_button);
            }
        }
        throw new AssertionError("no restore row shown");
    }

    /** The almond reset, on a firmware that can restore; the cloud keeps a copy of its devices. */
    static JSONObject resetAlmond() throws Exception {
        JSONObject almond = AppHost.cloud.almond("251176217041064");
        almond.getJSONObject("RouterSummary").put("FirmwareVersion", "AL2-R106a");
        return almond.put("firmware", "AL2-R106a").put("device", "restore")
                .put("DeviceBackup", almond.remove("Devices")).put("Devices", new JSONObject());
    }

    @Test
    public void restoringBringsBackTheSmartDevices() throws Exception {
        JSONObject almond = resetAlmond();
        int backedUp = almond.getJSONObject("DeviceBackup").length();
        ListView list = openDeviceList("owner@example.com", "secret123", "Restore Smart Devices");
        assertFalse(host.texts().contains("Kitchen Light"));
        host.screenshot("device-restore");

        restoreButton(list).performClick();
        // the almond takes the restore: its row waits for the devices
        assertTrue(host.runUntil(() -> shown(list, R.id.ucrm_r_pending) && !shown(list, R.id.ucrm_r_loader), 10000));
        assertTrue(host.runUntil(() -> host.texts().contains("Kitchen Light"), 10000));
        host.screenshot("device-restored");
        assertTrue(AppHost.cloud.received.contains("2222 Restore"));
        assertEquals(backedUp, almond.getJSONObject("Devices").length());
        // the list no longer offers a restore
        assertFalse(host.texts().contains("Restore Smart Devices"));
    }
}
