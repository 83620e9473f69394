/*
 * Opens the sensor tab's detail for three devices in turn. It changes a switch, a dimmer's level,
 * and a thermostat's mode and heat set point, then the thermostat's name and location. After each
 * change it waits until the new value reaches the stored data, read through value and data by
 * device id and by index or field name.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.solroza.almondplus.R;

import org.junit.Test;

/** A device's detail, from its row in the sensor tab: each kind of value, its name and its location. */
public class DeviceDetailTest extends DeviceScreenTest {

    @Test
    public void detailChangesValuesNameAndLocation() throws Exception {
        openTab("owner@example.com", "secret123", R.id.one);
        openDetail("Porch Switch");
        pick("Switch", "Off");
        assertTrue(host.runUntil(() -> value("2", "1").equals("false"), 5000));
        host.current().findViewById(R.id.backArrow_layout).performClick();
        openDetail("Kitchen Light");
        slide("Level", 30);
        assertTrue(host.runUntil(() -> value("1", "1").equals("30"), 5000));
        host.current().findViewById(R.id.backArrow_layout).performClick();
        openDetail("Study Thermostat");
        assertTrue(host.texts().contains("Heat to"));

        pick("Mode", "Cool");
        assertTrue(host.runUntil(() -> value("4", "2").equals("Cool"), 5000));
        // the heating set point runs from 35 °F
        slide("Heat to", 72 - 35);
        assertTrue(host.runUntil(() -> value("4", "4").equals("72"), 5000));

        item("Name").performClick();
        EditText name = item("Name").findViewById(R.id.textInput);
        name.setText("Study Heater");
        // Tapping the clear button after the text is set is what makes the new name reach the
        // stored data, as the wait below shows.
        item("Name").findViewById(R.id.clearButton).performClick();
        assertTrue(host.runUntil(() -> data("4", "Name").equals("Study Heater"), 5000));

        item("Location").performClick();
        host.run(1000);
        ListView locations = host.current().findViewById(R.id.options);
        // Finds the "Kitchen" entry and clicks it with a view freshly built by the adapter, since
        // performItemClick takes the view to hand to the list's listener.
        for (int i = 0; i < locations.getCount(); i++) {
            if ("Kitchen".equals(locations.getItemAtPosition(i))) {
                locations.performItemClick(locations.getAdapter().getView(i, null, locations), i, i);
            }
        }
        assertTrue(host.runUntil(() -> data("4", "Location").equals("Kitchen"), 5000));
        assertEquals("Study Heater", data("4", "Name"));
        host.screenshot("device-detail");
    }
}
