/*
 * adds a Hue bridge through the device manager and removes it again, over the local connection.
 * The add passes the wizard's help screen, picks the bridge that the almond found, then waits for
 * the router's device count to reach 4 and for the lamp list; the remove picks the same bridge and
 * expects the count back at 3. hueRow opens the Hue panel for both runs.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.devices.adding.DeviceAddHelpFragment;
import com.solroza.almondplus.devices.adding.DeviceSetupFragment;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;

import org.junit.Test;

public class HueBridgeTest extends DeviceManagerTest {

    @Test
    public void aHueBridgeFoundOnTheNetworkAddsItsLampsAndRemovingTheBridgeRemovesThem() throws Exception {
        AlmondPlusActivity tabs = openDeviceManager();
        click(hueRow(tabs), R.id.layout_add_Hue);
        click(await(tabs, AddingDeviceFragment.class), R.id.continue_setup_button);
        DeviceAddHelpFragment help = await(tabs, DeviceAddHelpFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_help_hue_bridge)));
        click(help, R.id.btn_screen1_continue);

        // the almond searched the network (SearchDevice): the bridge it found is chosen and added (AddIPDevice)
        DeviceSetupFragment setup = await(tabs, DeviceSetupFragment.class);
        ListView bridges = setup.getView().findViewById(R.id.discovered_devices_list);
        // the found bridge is the list's first item, by this id.
        assertEquals("00:17:88:12:34:56", bridges.getAdapter().getItem(0));
        bridges.performItemClick(null, 0, 0);
        click(setup, R.id.btn_negative);
        // the added bridge raises the router's devices to 4.
        assertTrue(host.runUntil(() -> router.state.optJSONObject("Devices").length() == 4, 10000));
        // the setup screen is already shown with the bridges, so awaiting it again would not wait;
        // this fixed run lets it pass on to the lamps.
        host.run(16000);

        // the bridge's lamps are listed, then the wizard ends
        setup = await(tabs, DeviceSetupFragment.class);
        ListView lamps = setup.getView().findViewById(R.id.discovered_devices_list);
        assertEquals("Living Room Lamp", lamps.getAdapter().getItem(0));
        host.screenshot("hue-lamps");
        click(setup, R.id.btn_negative);
        AddingDeviceFragment ready = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_ready_title)));
        click(ready, R.id.continue_setup_button);

        // remove the bridge: its lamps leave the almond (RemoveIPDevice)
        plus(tabs);
        click(hueRow(tabs), R.id.layout_hue_Remove);
        click(await(tabs, AddingDeviceFragment.class), R.id.continue_setup_button);
        setup = await(tabs, DeviceSetupFragment.class);
        bridges = setup.getView().findViewById(R.id.discovered_devices_list);
        assertEquals("00:17:88:12:34:56", bridges.getAdapter().getItem(0));
        bridges.performItemClick(null, 0, 0);
        click(setup, R.id.btn_negative);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_removed_title)), 10000));
        // with the bridge gone, the router is back to three devices.
        assertEquals(3, router.state.getJSONObject("Devices").length());
    }

    /** The device manager's add panel, then its Hue row: the Hue panel. */
    ManageDevicesFragment hueRow(AlmondPlusActivity tabs) throws Exception {
        // each run starts from the manager's add panel; the Hue row then shows the add and remove
        // rows that the callers tap.
        ManageDevicesFragment manager = await(tabs, ManageDevicesFragment.class);
        click(manager, R.id.layout_add_camera_normal);
        click(manager, R.id.layout_philips_hue);
        return manager;
    }
}
