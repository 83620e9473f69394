/*
 * Drives the IoT security screens end to end against the AppHost cloud. After logging in on a
 * security almond, it waits for the dashboard's threat count and opens the IoT description page.
 * It then runs a scan, opens a device's findings, toggles monitoring and blocking, and opens the
 * learn-more page. Each step waits either with runUntil, which polls the app for up to 10000 ms,
 * or with a fixed host.run.
 */
package com.solroza.almondplus.IoTSecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.security.SecurityAlmondTest;

import org.junit.Test;

public class IoTSecurityTest extends SecurityAlmondTest {

    @Test
    public void theIotCardShowsTheScanAndADevicesFindingsAndScanNowRunsANewScan() throws Exception {
        logInOnSecurityAlmond();
        Dashboard dashboard = await(Dashboard.class);
        TextView threats = dashboard.findViewById(R.id.threatCount);
        assertTrue(host.runUntil(() -> "1".contentEquals(threats.getText()), 10000));

        AppHost.tap(dashboard.findViewById(R.id.box_1));
        IOTDescriptionPage page = await(IOTDescriptionPage.class);
        host.run(500);
        assertTrue(host.texts().contains("Door Camera is behaving normally"));

        // scan now: the stand-in scans again and the app keeps the new result
        String before = CurrentAlmond.cloudState.scanTime;
        AppHost.tap(page.findViewById(R.id.scan_button));
        // The button's label changes as soon as it is tapped, before any reply arrives.
        assertEquals(page.getString(2131232867), ((TextView) page.findViewById(R.id.scan_button)).getText().toString());
        assertTrue(host.runUntil(() -> !before.equals(CurrentAlmond.cloudState.scanTime), 10000));
        // The cloud's received log holds entries made of a command number and a name.
        assertTrue(AppHost.cloud.received.contains("1061 ScanNow"));

        // the device's page lists its findings: telnet, and the open port 23
        ListView list = page.findViewById(R.id.resultsList);
        // Position 1 of the results list is the row that opens Door Camera's detail page.
        list.performItemClick(null, 1, 1);
        IOTDetailPage detail = await(IOTDetailPage.class);
        host.run(500);
        assertTrue(host.texts().contains("Door Camera"));
        assertTrue(host.texts().contains("Telnet open"));
        assertTrue(host.texts().contains("Ports: [23]"));

        // monitoring off, then block the device: the almond's client changes
        org.json.JSONObject camera = AppHost.cloud.almond(MAC).getJSONObject("Clients").getJSONObject("1");
        android.widget.Switch monitoring = detail.findViewById(R.id.toggleSwitch);
        monitoring.setChecked(!monitoring.isChecked());
        // On failure, the message carries the received log and the client, to show which step did
        // not arrive.
        assertTrue(AppHost.cloud.received + " " + camera, host.runUntil(() -> !camera.optBoolean("IOTEnable", true), 10000));
        AppHost.tap(detail.findViewById(R.id.toggle_button));
        assertTrue(host.runUntil(() -> "1".equals(camera.optString("Block")), 10000));

        // learn more names the text of each finding
        AppHost.tap(detail.findViewById(R.id.learn_more));
        await(LearnMoreIoT.class);
        host.run(500);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Telnet open", "This device has an open Telnet port.", "Open ports")));
        host.screenshot("iot-learn-more");
        assertNotEquals(before, CurrentAlmond.cloudState.scanTime);
    }
}
