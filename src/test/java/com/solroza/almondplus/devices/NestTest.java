/*
 * Walks the Nest pairing wizard in the device manager. It tries a code of the wrong length, then
 * an unknown code that fails, then a valid code whose two devices join, and finally removes the
 * account through the same Nest row. nestRow and openNestSetup hold the clicks that open the
 * wizard, so the retry and the removal reuse them. The checks compare the screens with
 * router.state's Devices table and with CurrentAlmond.devicesById, the app's own copy of the
 * devices.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

public class NestTest extends DeviceManagerTest {

    @Test
    public void aNestCodeAddsTheAccountsDevicesAndRemovingThemEmptiesTheAlmond() throws Exception {
        AlmondPlusActivity tabs = openDeviceManager();
        DeviceSetupFragment setup = openNestSetup(tabs);

        // a code of the wrong length: the screen's own message; a code Nest does not know: pairing failed
        TextView code = setup.getView().findViewById(R.id.nkPin);
        // NEST has four letters, so the length check refuses it with the 8-letter message.
        code.setText("NEST");
        click(setup, R.id.btn_negative);
        assertEquals("Please enter 8 Letter code", ShadowToast.getTextOfLatestToast());
        // WRONG123 has the right length, so it goes through to pairing; the failure title appears
        // and the Devices table keeps its 3 entries.
        code.setText("WRONG123");
        click(setup, R.id.btn_negative);
        AddingDeviceFragment failed = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_failed_title)), 10000));
        assertEquals(3, router.state.getJSONObject("Devices").length());

        // try again with the account's code: its thermostat and protect join and are listed
        click(failed, R.id.continue_setup_button);
        // Two continue clicks lead from the failure screen back to the help page, from which code
        // entry starts again.
        click(failed, R.id.continue_setup_button);
        click(await(tabs, DeviceAddHelpFragment.class), R.id.btn_screen1_continue);
        setup = await(tabs, DeviceSetupFragment.class);
        ((TextView) setup.getView().findViewById(R.id.nkPin)).setText("NEST2468");
        click(setup, R.id.btn_negative);
        // Device 5 appearing in CurrentAlmond means both of the account's devices have arrived;
        // the long run that follows gives the discovered list time to fill before it is counted.
        assertTrue(host.runUntil(() -> CurrentAlmond.devicesById.get(5) != null, 10000));
        host.run(16000);
        ListView list = setup.getView().findViewById(R.id.discovered_devices_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hallway Nest", list.getAdapter().getItem(0));
        host.screenshot("nest-devices");
        click(setup, R.id.btn_negative);
        AddingDeviceFragment ready = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_ready_title)));
        // Once the ready screen shows, device 4 is stored in the almond's table with Type 57.
        assertEquals("57", router.state.getJSONObject("Devices").getJSONObject("4").getJSONObject("Data").getString("Type"));
        click(ready, R.id.continue_setup_button);

        // the Nest row again: the almond has a Nest account, so the wizard removes it
        plus(tabs);
        ManageDevicesFragment manager = await(tabs, ManageDevicesFragment.class);
        nestRow(manager);
        AddingDeviceFragment remove = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_remove_nest_title)));
        click(remove, R.id.continue_setup_button);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_removed_title)), 10000));
        // Removal brings the table back to its 3 devices, drops ids 4 and 5 from CurrentAlmond and
        // is sent as RemoveIPDevice.
        assertEquals(3, router.state.getJSONObject("Devices").length());
        assertTrue(host.runUntil(() -> CurrentAlmond.devicesById.get(4) == null && CurrentAlmond.devicesById.get(5) == null, 5000));
        assertTrue(router.received.contains("RemoveIPDevice"));
    }

    /** Add panel, Nest row: the almond (not an AP2) is asked whether it has a Nest account. */
    void nestRow(ManageDevicesFragment manager) throws Exception {
        // The normal add-camera layout is clicked before the Nest row; the 500 ms run lets the
        // resulting work settle before callers await the next fragment.
        click(manager, R.id.layout_add_camera_normal);
        click(manager, R.id.layout_nest_thermostat);
        host.run(500);
    }

    /** The Nest wizard: the almond has no Nest yet, its help page, then the code entry. */
    DeviceSetupFragment openNestSetup(AlmondPlusActivity tabs) throws Exception {
        // Each page is checked by its title string before moving on, so taking the wrong branch
        // fails here and not at code entry; the returned fragment holds the nkPin field.
        nestRow(await(tabs, ManageDevicesFragment.class));
        AddingDeviceFragment wizard = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_nest_title)));
        click(wizard, R.id.continue_setup_button);
        DeviceAddHelpFragment help = await(tabs, DeviceAddHelpFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_help_nest_code)));
        click(help, R.id.btn_screen1_continue);
        return await(tabs, DeviceSetupFragment.class);
    }
}
