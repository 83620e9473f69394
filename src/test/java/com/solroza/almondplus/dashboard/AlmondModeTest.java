/*
 * Logs in through the cloud and waits for the dashboard's client count, then presses the two mode
 * buttons. Each press must change both the app's selected mode index and the mode that the host's
 * cloud stores for the almond.
 */
package com.solroza.almondplus.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.LocalAppTest;
import com.solroza.almondplus.request.CurrentAlmond;

import org.junit.Test;

public class AlmondModeTest extends LocalAppTest {

    @Test
    public void theModeButtonSetsAwayAndHomeThroughTheCloud() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        backTo(dashboard);
        // A client count of 2 shows the almond's data has arrived, and at that point the selected
        // mode index is 2.
        assertTrue(host.runUntil(() -> "2".contentEquals(((TextView) dashboard.findViewById(R.id.number1)).getText()), 10000));
        assertEquals(2, CurrentAlmond.selectedIndex);

        // The first button moves the index to 3 and the second moves it back to 2, and the cloud's
        // stored mode follows each time as a string.
        dashboard.findViewById(R.id.firstModeButton).performClick();
        assertTrue(host.runUntil(() -> CurrentAlmond.selectedIndex == 3, 10000));
        assertEquals("3", AppHost.cloud.almond("251176217041064").optString("mode"));

        dashboard.findViewById(R.id.secondModeButton).performClick();
        assertTrue(host.runUntil(() -> CurrentAlmond.selectedIndex == 2, 10000));
        assertEquals("2", AppHost.cloud.almond("251176217041064").optString("mode"));
    }
}
