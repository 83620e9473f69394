package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.recentActivity.RecentActivity1;

import java.util.List;

import org.junit.Test;

public class DeviceHistoryTest extends DeviceDetailPageTest {

    @Test
    public void aDevicesHistoryShowsItsOwnEntriesOfTheActivityLog() throws Exception {
        openDetailPage("Porch Switch");
        tapRow("History");
        RecentActivity1 log = await(RecentActivity1.class);
        host.runUntil(() -> AppHost.texts(log).contains("Porch Switch was turned on"), 10000);
        host.screenshot("porch-switch-history");
        List<String> texts = AppHost.texts(log);
        // the page is the switch's own: its name as the title, its entries of the almond's log
        assertEquals("Porch Switch", ((TextView) log.findViewById(R.id.al_title_text)).getText().toString());
        assertTrue(texts.toString(), texts.contains("Porch Switch was turned on") && texts.contains("Porch Switch was turned off"));
        // the phone's entries of the same log are not the switch's
        assertFalse(texts.toString(), texts.toString().contains("Ada's Phone"));
    }
}
