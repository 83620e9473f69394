package com.solroza.almondplus.security;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;

public class SensorsToWatchTest extends SecurityAlmondTest {

    @Test
    public void theSecuritySensorsAreListedAndOneIsWatched() throws Exception {
        logInOnSecurityAlmond();
        openHomeSecurityRow(1);
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        // the page of SecurityJson, with the almond's security sensors
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Sensors", "Choose the sensors that alert you", "Back Door", "Garage Motion")));

        ViewGroup list = tabs.findViewById(R.id.list_layout);
        CheckBox watch = rowWith(list, "Garage Motion").findViewById(R.id.location_check);
        AppHost.tap(watch);
        assertTrue(watch.isChecked());
        // the sensor's security index and its preference go to the almond
        assertTrue(host.runUntil(() -> AppHost.cloud.received.contains("1061 UpdateDeviceIndex"), 5000));
        assertTrue(AppHost.cloud.received.contains("1700 UpdateDevicePreference"));
        // the almond keeps it watched (its index 0), and the page opened again shows it ticked
        assertTrue(host.runUntil(() -> AppHost.cloud.almond(MAC).optJSONObject("Devices").optJSONObject("2")
                .optJSONObject("DeviceValues").optJSONObject("0").optString("Value").matches("[12]"), 5000));
        host.back();
        openHomeSecurityRow(1);
        AlmondPlusActivity again = await(AlmondPlusActivity.class);
        host.screenshot("sensors-watched");
        assertTrue(((CheckBox) rowWith(again.findViewById(R.id.list_layout), "Garage Motion")
                .findViewById(R.id.location_check)).isChecked());
    }
}
