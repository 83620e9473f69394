package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The network-wide switches of the Wi-Fi tab, shown with the almond's IoT plan (its subscription in
 * stubs/cloud-data/advanced.json): each sets its flag on every client, and data usage then asks
 * for the day its count starts again.
 */
public class NetworkSwitchesTest extends RouterAppTest {

    @Test
    public void eachSwitchChangesEveryClientAndDataUsageTakesItsResetDay() throws Exception {
        AlmondPlusActivity activity = openRouterTab();
        assertTrue(host.runUntil(() -> row(activity, R.string.string_7f08061a) != null, 10000));
        row(activity, R.string.string_7f08061a).performClick();
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.webHistoryIcon) != null, 10000));
        View webHistory = activity.findViewById(R.id.webHistoryIcon);
        // every client keeps its history: green
        assertEquals(0, webHistory.getTag());

        webHistory.performClick();
        assertTrue(host.runUntil(() -> !client("1").optBoolean("SMEnable", true) && !client("2").optBoolean("SMEnable", true)
                && Integer.valueOf(1).equals(webHistory.getTag()) && settled(), 10000));

        // the IoT scanner is off for one client only: mixed (grey), and a tap turns it on for all
        View iotScanner = activity.findViewById(R.id.iotScannerIcon);
        assertEquals(2, iotScanner.getTag());
        iotScanner.performClick();
        assertTrue(host.runUntil(() -> client("2").optBoolean("IOTEnable") && Integer.valueOf(0).equals(iotScanner.getTag()) && settled(), 10000));

        activity.findViewById(R.id.iotSecurityIcon).performClick();
        assertTrue(host.runUntil(() -> !client("1").optBoolean("DNSEnable", true) && !client("2").optBoolean("DNSEnable", true) && settled(), 10000));

        // data usage off, then the day on which its count starts again
        activity.findViewById(R.id.dataUsageIcon).performClick();
        assertTrue(host.runUntil(() -> !client("2").optBoolean("BWEnable", true)
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.datePicker) != null, 10000));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((NumberPicker) popup.findViewById(R.id.datePicker)).setValue(15);
        popup.findViewById(R.id.okButton).performClick();
        assertTrue(host.runUntil(() -> "15".equals(resetDay("a4:5e:60:11:22:33")) && "15".equals(resetDay("10:20:30:40:50:60")), 10000));
        assertTrue(!popup.isShowing());
    }

    static JSONObject client(String id) {
        return almond().optJSONObject("Clients").optJSONObject(id);
    }

    static String resetDay(String clientMac) {
        JSONObject bandwidth = almond().optJSONObject("Bandwidth");
        return bandwidth == null || bandwidth.optJSONObject(clientMac) == null ? null : bandwidth.optJSONObject(clientMac).optString("ResetDay");
    }
}
