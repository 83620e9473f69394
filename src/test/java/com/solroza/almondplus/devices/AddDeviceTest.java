/*
 * Runs the add-device wizard in the device manager twice against the local router. The first
 * search is cancelled and must leave the router with 3 devices. Then a plug is paired through the
 * help pages, named, and finally found in the sensor tab's list. After each click the test waits
 * for the fragment or title that the next step needs, since the screens change as the host runs
 * rather than at once. The router's state keys devices by id as strings, so the new plug is read
 * back under "4".
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.devices.adding.DeviceAddHelpFragment;
import com.solroza.almondplus.devices.adding.DeviceNameFragment;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;

import org.json.JSONObject;
import org.junit.Test;

public class AddDeviceTest extends DeviceManagerTest {

    @Test
    public void cancelHalfWayAddsNothingThenAPlugPairsWithTheHelpPagesAndIsNamed() throws Exception {
        AlmondPlusActivity tabs = openDeviceManager();
        ManageDevicesFragment manager = (ManageDevicesFragment) shown(tabs);

        // a Z-Wave/ZigBee device: the almond is asked to search, and the search is cancelled
        manager.getView().findViewById(R.id.layout_add_camera_normal).performClick();
        manager.getView().findViewById(R.id.layout_add_zwave_zigbee_sensor).performClick();
        AddingDeviceFragment wizard = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_initial_title)));
        click(wizard, R.id.continue_setup_button);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_searching_title)), 10000));
        click(wizard, R.id.cancel_setup_button);
        assertTrue(host.runUntil(() -> shown(tabs) instanceof ManageDevicesFragment, 10000));
        // Gives the app four seconds after returning, so the cancel request reaches the router
        // before its received messages are checked.
        host.run(4000);
        assertTrue(router.received.contains("CancelProcess"));
        assertEquals(3, router.state.getJSONObject("Devices").length());

        // a Peanut Plug, through its help pages
        manager = (ManageDevicesFragment) shown(tabs);
        manager.getView().findViewById(R.id.layout_add_camera_normal).performClick();
        manager.getView().findViewById(R.id.layout_zigbee_zwave_sensors).performClick();
        manager.getView().findViewById(R.id.layout_peanutPlug).performClick();
        wizard = await(tabs, AddingDeviceFragment.class);
        click(wizard, R.id.continue_setup_button);
        DeviceAddHelpFragment help = await(tabs, DeviceAddHelpFragment.class);
        assertTrue(host.texts().toString(), host.texts().contains(tabs.getString(R.string.wizard_help_place)));
        click(help, R.id.btn_screen1_continue);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_help_blink)));
        click(help, R.id.btn_screen1_continue);
        wizard = await(tabs, AddingDeviceFragment.class);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_added_title)), 15000));
        // The fourth device is already in the router's state once the wizard reports it added,
        // before it is named.
        assertEquals(4, router.state.getJSONObject("Devices").length());
        host.screenshot("device-found");
        click(wizard, R.id.continue_setup_button);
        DeviceNameFragment naming = await(tabs, DeviceNameFragment.class);
        ((TextView) naming.getView().findViewById(R.id.field_value_edit_text)).setText("Garage Plug");
        click(naming, R.id.btn_screen1_continue);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_ready_title)), 10000));
        host.screenshot("device-ready");

        JSONObject added = router.state.getJSONObject("Devices").getJSONObject("4").getJSONObject("Data");
        assertEquals("Garage Plug", added.getString("Name"));

        // the tips after the device is ready; their last page leaves the wizard for the devices tab's list
        click(shown(tabs), R.id.continue_setup_button);
        help = await(tabs, DeviceAddHelpFragment.class);
        assertTrue(host.texts().contains(tabs.getString(R.string.wizard_help_tip)));
        // Clicks continue at most five times and stops as soon as the help fragment is no longer
        // shown, so a shorter run of tip pages never leads to a click on a fragment that has gone.
        for (int page = 0; page < 5 && shown(tabs) == help; page++) {
            click(help, R.id.btn_screen1_continue);
        }
        SensorFragment list = await(tabs, SensorFragment.class);
        assertTrue(host.runUntil(() -> withText(list.getView(), "Garage Plug") != null, 5000));
        host.screenshot("device-listed");
    }
}
