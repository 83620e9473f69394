/*
 * Checks the router tab's summary after login. It reads the newest firmware that the fragment
 * found and the subtitles of the firmware, Wi-Fi and uptime rows. The test waits for the firmware
 * row, which appears only once the firmware list has been read. Then it saves a screenshot and
 * reads each row's routerSummary text through subtitle.
 */
package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

import org.junit.Test;

public class RouterSummaryTest extends RouterAppTest {

    @Test
    public void routerTabShowsTheSummaryTilesAndTheNewerFirmware() throws Exception {
        AlmondPlusActivity activity = openRouterTab();
        // the firmware stand-in lists AL2-R110, newer than the almond's AL2-R106
        assertTrue(host.runUntil(() -> row(activity, R.string.string_7f080599) != null, 10000));
        host.screenshot("router-summary");

        // The router tab is the front fragment, so currentFragment can be cast to read the version
        // it picked as newest.
        assertEquals("AL2-R110", ((RouterFragment) AlmondPlusActivity.currentFragment).latestFirmware);
        String firmware = subtitle(row(activity, R.string.string_7f080599));
        // The firmware subtitle names both the installed version and the almond's name.
        assertTrue(firmware, firmware.contains("AL2-R106") && firmware.contains("Home"));
        String wifi = subtitle(row(activity, R.string.string_7f08028e));
        // The double space before HomeNet-5G is matched as the app writes it. The guest network's
        // state word is compared in lower case.
        assertTrue(wifi, wifi.contains("HomeNet and  HomeNet-5G. Your Guest WiFi is "
                + activity.getString(R.string.string_7f080501).toLowerCase()));
        // The uptime row shows the record's uptime of 3 days.
        assertTrue(subtitle(row(activity, R.string.string_7f0801ff)).contains("3 days"));
    }

    /**
     * The row must not be null, so a missing row (row gives null) throws a NullPointerException
     * here.
     */
    static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.routerSummary)).getText().toString();
    }
}
