/*
 * An activated account with no almond logs in and switches to tab 5. There the noAlmond view is
 * shown, and clicking it opens CloudAffiliation to add an almond.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.CloudAffiliation;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;

public class NoAlmondTest extends DeviceTabTest {

    @Test
    public void anAccountWithNoAlmondAddsOneFromTheDeviceList() throws Exception {
        AppHost.cloud.account("new@example.com").put("activated", true);
        startAndLogIn("new@example.com", "secret456");
        await(AlmondPlusActivity.class);
        host.run(2000);
        // closeHelp runs after each settle: once on the first tab and again after switching to tab
        // 5, before the view is checked.
        closeHelp();
        AlmondPlusActivity tabs = (AlmondPlusActivity) host.current();
        tabs.tabHost.setCurrentTab(5);
        host.run(2000);
        closeHelp();
        host.screenshot("no-almond");
        assertTrue(tabs.findViewById(R.id.noAlmond).isShown());
        tabs.findViewById(R.id.noAlmond).performClick();
        await(CloudAffiliation.class);
    }
}
