/*
 * Starts a router from the stubs data file before each test and stops it after. The test connects
 * to that router from the login screen's local link with its address and admin login, opens the
 * sensor tab and the detail of one device, and removes the device. Success is checked in two
 * places: device "3" must vanish from the router's state, and its row must leave the sensor list.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.dashboard.Dashboard;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * A device removed from its detail (ActionClickListener → AddDeviceRequest DeleteDevice),
 * which the detail offers on the router's own connection.
 */
public class DeleteDeviceTest extends DeviceScreenTest {

    /**
     * A new router built from the file for each test, so a device deleted in one run is present
     * again in the next.
     */
    RouterStandIn router;

    @Before
    public void startRouter() throws Exception {
        router = new RouterStandIn(new File("stubs/router-data.json")).start();
    }

    @After
    public void stopRouter() throws Exception {
        router.stop();
    }

    @Test
    public void removeRowDeletesTheDeviceOverTheLocalConnection() throws Exception {
        host.launch();
        await(CloudLogin.class).findViewById(R.id.touchTV).performClick();
        LocalAffiliation local = await(LocalAffiliation.class);
        ((TextView) local.findViewById(R.id.almondip)).setText(RouterStandIn.address());
        ((TextView) local.findViewById(R.id.almondlogin)).setText("admin");
        ((TextView) local.findViewById(R.id.almondpassword)).setText("router-pass");
        local.findViewById(R.id.doneBtn).performClick();
        // The done button's text changes to the done string once the local login succeeds; the
        // wait ends on that change, and the second click then leaves the screen.
        assertTrue(host.runUntil(() -> local.getText(R.string.remote_aff_done_btn).toString()
                .contentEquals(((TextView) local.findViewById(R.id.doneBtn)).getText()), 15000));
        local.findViewById(R.id.doneBtn).performClick();
        host.run(2000);
        closeHelp();
        click(await(Dashboard.class), R.id.one);
        openDetail("Front Door");
        // the remove row, under the text of sensor_group_joined
        item(host.current().getString(R.string.sensor_group_joined)).performClick();
        assertTrue(host.runUntil(() -> router.state.optJSONObject("Devices").optJSONObject("3") == null, 5000));
        host.run(1000);
        assertNull(row(host.current().findViewById(R.id.sensorList), "Front Door"));
    }
}
