/*
 * Screen-free checks of the add-device request objects and of ManageDevicesParser. The first test
 * builds requests and reads their JSON fields. The second registers a listener for code 1002 with
 * AlmondPlusSDK. Six parser constructions then yield six DeviceResults, which the test expects in
 * construction order.
 */
package com.solroza.almondplus.devices.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the add-device wizard rests on: how its commands are written and its replies read. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceRulesTest {

    @Test
    public void theRequestsCarryWhatEachCommandNeeds() throws Exception {
        // SetName puts its name and location under Name and Location; a type goes under Type, a
        // numeric id under DeviceId, and AddDevice with id 0 carries no Name.
        JSONObject name = new AddDeviceRequest("SetName", "Garage Plug", "Garage").toJson();
        assertEquals("Garage Plug", name.getString("Name"));
        assertEquals("Garage", name.getString("Location"));
        assertEquals("Others", new AddDeviceRequest("SelectDevicetype", "Others", "").toJson().getString("Type"));
        assertEquals(7, new AddDeviceRequest("DeleteDevice", 7).toJson().getInt("DeviceId"));
        assertFalse(new AddDeviceRequest("AddDevice", 0).toJson().has("Name"));

        // With HueAddDeviceRequest the code goes under Key. SearchDevice leaves out ID and
        // UserName while AddDevice carries both, and CheckNestExist built from nulls has no Type.
        JSONObject nest = new HueAddDeviceRequest("Nest", "NEST2468", null, "AddIPDevice").toJson();
        assertEquals("Nest", nest.getString("Type"));
        assertEquals("NEST2468", nest.getString("Key"));
        JSONObject search = new HueAddDeviceRequest("HueHub", "00:17:88", "user", "SearchDevice").toJson();
        assertFalse(search.has("ID"));
        assertFalse(search.has("UserName"));
        JSONObject bulb = new HueAddDeviceRequest("HueBulb", "00:17:88", "user", "AddDevice").toJson();
        assertEquals("00:17:88", bulb.getString("ID"));
        assertEquals("user", bulb.getString("UserName"));
        assertFalse(new HueAddDeviceRequest(null, null, null, "CheckNestExist").toJson().has("Type"));
    }

    @Test
    public void theRepliesAreReadWithTheirSteps() throws Exception {
        List<DeviceResult> read = new ArrayList<>();
        // The listener asks for code 1002 and casts each request it gets to DeviceResult, so the
        // results collect in arrival order.
        AlmondPlusSDK.dispatchCommand(0, new CloudListener() {
            @Override
            public int[] getCodes() {
                return new int[]{1002};
            }

            @Override
            public void notify(int code, CloudRequest request) {
                read.add((DeviceResult) request);
            }
        }, "add", false);

        // the almond's progress steps count as success whatever they carry
        new ManageDevicesParser(new JSONObject().put("CommandType", "AddingDevice").put("Success", "false"));
        // a removal is done when its reason says so
        new ManageDevicesParser(new JSONObject().put("CommandType", "RemoveDevice").put("Reason", "Completed"));
        // CheckAssociation keeps its failure and its Busy reason, unlike the AddingDevice step
        // above that reads as success.
        new ManageDevicesParser(new JSONObject().put("CommandType", "CheckAssociation").put("Success", "false").put("Reason", "Busy"));
        // SelectDevicetype's Types array becomes the result's list of types and counts as success.
        new ManageDevicesParser(new JSONObject().put("CommandType", "SelectDevicetype")
                .put("Types", new org.json.JSONArray(Arrays.asList("Switch", "Others"))));
        new ManageDevicesParser(new JSONObject().put("CommandType", "AddedDeviceDefaultName").put("Name", "Smart Plug")
                .put("Location", "Default"));
        // SearchDevice's HueList gives the ID of each entry.
        new ManageDevicesParser(new JSONObject().put("CommandType", "SearchDevice").put("Success", true)
                .put("HueList", new org.json.JSONArray().put(new JSONObject().put("ID", "00:17:88"))));

        // Indices 0 to 5 follow the order in which the replies were built above.
        assertEquals(6, read.size());
        assertTrue(read.get(0).success);
        assertTrue(read.get(1).success);
        assertFalse(read.get(2).success);
        assertEquals("Busy", read.get(2).getReason());
        assertEquals(Arrays.asList("Switch", "Others"), read.get(3).getTypes());
        assertTrue(read.get(3).success);
        assertEquals("Smart Plug", read.get(4).getName());
        assertEquals("Default", read.get(4).getLocation());
        assertEquals(Arrays.asList("00:17:88"), read.get(5).getHueIds());
    }
}
