/*
 * checks the requests that DeviceRequestFactory builds from a detail row, one test per kind: a
 * plain value change, a colour temperature, and the name, location and notification rows. Each
 * test makes a row with row() and reads the request's JSON or its fields; the location test also
 * relies on the name that DeviceResponseProcessor holds for device 7.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementEventType;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.RenameDeviceCommand;
import com.solroza.almondplus.notification.request.PreferenceRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests that a detail's rows build (DeviceRequestFactory): by the element's command type. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRequestTest {

    /**
     * every row built here belongs to device 7, the ID that the assertions expect; the command
     * type decides which request the factory builds, and a null one gives a plain value change.
     */
    static ElementRow row(ElementEventType commandType, int elementId, int index, int deviceType) {
        Element element = new Element();
        element.elementId = elementId;
        element.commandType = commandType;
        return new ElementRow(element, null, index, 7, deviceType);
    }

    @Test
    public void anIndexChangeNamesTheDevicesIndexNotTheGenericOne() throws Exception {
        // the row's own index 2 goes out as Index, with the chosen text as Value.
        JSONObject json = DeviceRequestFactory.buildDeviceRequest(row(null, 12, 2, 7), "Cool").toJson();
        assertEquals("UpdateDeviceIndex", json.getString("CommandType"));
        assertEquals(7, json.getInt("ID"));
        assertEquals(2, json.getInt("Index"));
        assertEquals("Cool", json.getString("Value"));
    }

    @Test
    public void aColourTemperatureAbove2000IsSentAsAMillionOverAWholeNumber() throws Exception {
        // 3003 matches a million over the whole number 333, which is itself a million over 3000
        // with the fraction dropped; 2000 is not above the bound and comes back as it was.
        assertEquals("3003", DeviceRequestFactory.buildDeviceRequest(row(null, 33, 5, 32), "3000").toJson().getString("Value"));
        assertEquals("2000", DeviceRequestFactory.buildDeviceRequest(row(null, 33, 5, 32), "2000").toJson().getString("Value"));
    }

    @Test
    public void nameLocationAndNotificationRowsBuildTheirOwnCommands() throws Exception {
        // the location command carries the device's stored name, so device 7 is given one first.
        DeviceResponseProcessor.getOrCreateDevice(7, true).name = "Lamp";
        assertTrue(DeviceRequestFactory.buildDeviceRequest(row(ElementEventType.NAME_CHANGE, -1, 0, 1), "Lamp") instanceof RenameDeviceCommand);
        RenameDeviceCommand location = (RenameDeviceCommand) DeviceRequestFactory.buildDeviceRequest(row(ElementEventType.LOCATION_CHANGE, -2, 0, 1), "Hall");
        assertEquals("Hall", location.location);
        assertEquals("Lamp", location.name);
        assertEquals(7, location.deviceId);
        JSONObject preference = DeviceRequestFactory.buildDeviceRequest(row(ElementEventType.NOTIFICATION, -3, 0, 1), "1").toJson();
        assertEquals("UpdateDevicePreference", preference.getString("CommandType"));
        assertEquals("update", preference.getString("Action"));
        assertEquals("7", preference.getString("ID"));
        assertEquals("1", preference.getString("Preference"));
        // made with "Other" as its first argument, a preference request has no JSON at all.
        assertNull(new PreferenceRequest("Other", "1", "7", "1").toJson());
    }
}
