/*
 * walks the add-device wizard for a sensor that joins without telling its type: the user must pick
 * one from the almond's list, and the router's new device then holds that type and the typed name.
 * It ends by checking that the manager's camera row opens the IP camera screen in add mode.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.devices.adding.DeviceNameFragment;
import com.solroza.almondplus.devices.adding.DeviceSetupFragment;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DeviceTypeTest extends DeviceManagerTest {

    @Test
    public void aDeviceThatDoesNotTellItsTypeGetsTheTypeTheUserPicks() throws Exception {
        // in range: a device that does not tell the almond its type
        JSONObject adding = new JSONObject(new String(Files.readAllBytes(new File("stubs/adding-data.json").toPath()), "UTF-8"));
        // the stub's adding data, with its in-range list replaced by one device that joins after
        // 500 ms and whose Data has a name and a location but no Type.
        router.state.put("Adding", adding.put("InRange", new JSONArray().put(new JSONObject()
                .put("JoinAfterMs", 500).put("Data", new JSONObject().put("Name", "Sensor").put("Location", "Default")))));
        AlmondPlusActivity tabs = openDeviceManager();
        ManageDevicesFragment manager = await(tabs, ManageDevicesFragment.class);
        // the first tap opens the add panel, the second its Z-Wave/Zigbee sensor row.
        click(manager, R.id.layout_add_camera_normal);
        click(manager, R.id.layout_add_zwave_zigbee_sensor);
        AddingDeviceFragment wizard = await(tabs, AddingDeviceFragment.class);
        click(wizard, R.id.continue_setup_button);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_added_title)), 10000));
        // only once the almond reports the device added does the wizard go on to the setup screen.
        click(wizard, R.id.continue_setup_button);

        // the almond's type names; without a choice only the screen's message
        DeviceSetupFragment setup = await(tabs, DeviceSetupFragment.class);
        ListView types = setup.getView().findViewById(R.id.discovered_devices_list);
        assertEquals(4, types.getAdapter().getCount());
        click(setup, R.id.btn_negative);
        // with no item chosen, the button shows this toast.
        assertEquals("Please select an option", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the item at position 2 is picked; the test expects it to be stored as type "3".
        types.performItemClick(null, 2, 2);
        click(setup, R.id.btn_negative);
        DeviceNameFragment naming = await(tabs, DeviceNameFragment.class);
        ((TextView) naming.getView().findViewById(R.id.field_value_edit_text)).setText("Back Door");
        click(naming, R.id.btn_screen1_continue);
        assertTrue(host.runUntil(() -> host.texts().contains(tabs.getString(R.string.wizard_ready_title)), 10000));
        // the new device is stored under key 4 of the router's devices.
        JSONObject data = router.state.getJSONObject("Devices").getJSONObject("4").getJSONObject("Data");
        assertEquals("3", data.getString("Type"));
        assertEquals("Back Door", data.getString("Name"));

        // the device manager's camera row: the IP camera screen, in add mode
        plus(tabs);
        click(await(tabs, ManageDevicesFragment.class), R.id.layout_camera_disconnect_visible);
        assertEquals("AddCamera", await(CameraDetails.class).getIntent().getStringExtra("type"));
    }
}
