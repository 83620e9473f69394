/*
 * Opens the location panel from the dashboard on the security almond, adds Garage to the armed
 * locations and then arms the almond. Each step is checked in the app's
 * CurrentAlmond.routerSummary and in the almond's AlmondProperties in AppHost.cloud.
 */
package com.solroza.almondplus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.dashboard.SetLocation;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.request.CurrentAlmond;

import org.json.JSONObject;
import org.junit.Test;

public class ArmedLocationsTest extends SecurityAlmondTest {

    @Test
    public void armedLocationsAreSavedFromTheDashboardAndTheAlmondIsArmed() throws Exception {
        logInOnSecurityAlmond();
        Dashboard dashboard = await(Dashboard.class);
        // Waiting for the summary and selectedIndex 2 before tapping the drop panel makes sure the
        // location screen opens with the almond's data loaded.
        assertTrue(host.runUntil(() -> CurrentAlmond.routerSummary != null && CurrentAlmond.selectedIndex == 2, 10000));
        AppHost.tap(dashboard.findViewById(R.id.dropPanel));
        SetLocation locations = await(SetLocation.class);

        // Hall is armed; arm the garage too
        ViewGroup list = locations.findViewById(R.id.myLocationlist);
        AppHost.tap(rowWith(list, "Garage").findViewById(R.id.list_element_layout));
        AppHost.tap(locations.findViewById(R.id.save));
        JSONObject properties = AppHost.cloud.almond(MAC).getJSONObject("AlmondProperties");
        assertTrue(host.runUntil(() -> CurrentAlmond.routerSummary.armedLocations.contains("Garage"), 10000));
        // Locations are stored as one string joined by "|", with the already armed Hall first and
        // Garage appended after it.
        assertEquals("Hall|Garage", properties.getString("ArmedLocations"));

        // arm: the almond's mode changes after the exit delay that the button names
        AppHost.tap(locations.findViewById(R.id.button_2));
        // Arming is observed through selectedIndex moving from 2 to 3; the almond's Mode then
        // reads "3", and ExitDelay is still the 60 that the button names.
        assertTrue(host.runUntil(() -> CurrentAlmond.selectedIndex == 3, 10000));
        assertEquals("3", properties.getString("Mode"));
        assertEquals("60", properties.getString("ExitDelay"));
    }
}
