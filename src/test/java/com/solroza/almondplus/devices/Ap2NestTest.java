/*
 * Makes the router report an AP2 firmware and its own address as its URL. Through the wizard, pin
 * and discovery list included, it then adds a thermostat, and afterwards removes it again from the
 * device manager. The final checks require the device count to be back at 3. They also require
 * that none of the three listed command names ever reached the router's message log, so the app
 * must have sent them to the web page at that URL instead.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.devices.adding.DeviceAddHelpFragment;
import com.solroza.almondplus.devices.adding.DeviceSetupFragment;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;
import com.solroza.almondplus.request.CurrentAlmond;

import org.junit.Test;

public class Ap2NestTest extends DeviceManagerTest {

    @Test
    public void anAlmondPlus2AddsAndRemovesTheNestThroughItsWebPage() throws Exception {
        // The AP2 firmware string set here is what CurrentAlmond.firmwareVersion reports once the
        // wizard opens.
        router.state.getJSONObject("RouterSummary").put("FirmwareVersion", "AP2-R010").put("URL", standin.RouterStandIn.address());
        AlmondPlusActivity tabs = openDeviceManager();
        ManageDevicesFragment manager = await(tabs, ManageDevicesFragment.class);
        click(manager, R.id.layout_add_camera_normal);
        click(manager, R.id.layout_nest_thermostat);
        AddingDeviceFragment wizard = await(tabs, AddingDeviceFragment.class);
        assertTrue(CurrentAlmond.firmwareVersion.contains("AP2"));
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_nest_title)));
        click(wizard, R.id.continue_setup_button);
        click(await(tabs, DeviceAddHelpFragment.class), R.id.btn_screen1_continue);
        DeviceSetupFragment setup = await(tabs, DeviceSetupFragment.class);
        ((TextView) setup.getView().findViewById(R.id.nkPin)).setText("NEST2468");
        click(setup, R.id.btn_negative);
        // The added thermostat appears in CurrentAlmond.devicesById under id 5.
        assertTrue(host.runUntil(() -> CurrentAlmond.devicesById.get(5) != null, 10000));
        // Sixteen seconds lets discovery fill the list of found devices, which must then hold two
        // entries.
        host.run(16000);
        assertEquals(2, ((ListView) setup.getView().findViewById(R.id.discovered_devices_list)).getAdapter().getCount());
        click(setup, R.id.btn_negative);
        click(await(tabs, AddingDeviceFragment.class), R.id.continue_setup_button);

        plus(tabs);
        manager = await(tabs, ManageDevicesFragment.class);
        click(manager, R.id.layout_add_camera_normal);
        click(manager, R.id.layout_nest_thermostat);
        AddingDeviceFragment remove = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_remove_nest_title)), 10000));
        click(remove, R.id.continue_setup_button);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_removed_title)), 10000));
        assertEquals(3, router.state.getJSONObject("Devices").length());
        // the Nest commands went to the router's web page, not to its websocket
        assertFalse(router.received.contains("CheckNestExist"));
        assertFalse(router.received.contains("AddIPDevice"));
        assertFalse(router.received.contains("RemoveIPDevice"));
    }
}
