package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.rules.TabTest;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** Job 3 of B4: a device's detail, from its row in the sensor tab: each kind of value, its name and its location. */
public class DeviceDetailTest extends TabTest {

    /** The stand-in's device with this id. */
    static JSONObject device(String id) {
        return AppHost.cloud.almond("251176217041064").optJSONObject("Devices").optJSONObject(id);
    }

    static String value(String id, String index) {
        return device(id).optJSONObject("DeviceValues").optJSONObject(index).optString("Value");
    }

    static String data(String id, String key) {
        return device(id).optJSONObject("Data").optString(key);
    }

    /** Opens the sensor tab (a tap on its indicator) and the detail of the device with this name. */
    protected void openDetail(String name) throws Exception {
        AlmondPlusActivity activity = (AlmondPlusActivity) host.current();
        activity.tabHost.setCurrentTab(5);
        host.run(2000);
        closeHelp();
        ListView list = host.current().findViewById(R.id.sensorList);
        host.runUntil(() -> row(list, name) != null, 10000);
        row(list, name).findViewById(R.id.row_layout).performClick();
        host.run(1000);
    }

    /** The detail's row whose label is this text. */
    protected View item(String label) {
        View text = byText(host.current().findViewById(R.id.repeated_items_layout), label);
        return (View) text.getParent().getParent();
    }

    /** Picks this value in the picker of the row with this label, as a scroll that comes to rest there. */
    protected void pick(String label, String value) throws Exception {
        item(label).performClick();
        NumberPicker picker = item(label).findViewById(R.id.select_picker);
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        Field listener = NumberPicker.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((NumberPicker.OnScrollListener) listener.get(picker)).onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        host.run(1500);
    }

    /** Drags the slider of the row with this label to this progress and lets go. */
    protected void slide(String label, int progress) throws Exception {
        item(label).performClick();
        SeekBar bar = item(label).findViewById(R.id.seekBar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.run(500);
    }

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
        item("Name").findViewById(R.id.clearButton).performClick();
        assertTrue(host.runUntil(() -> data("4", "Name").equals("Study Heater"), 5000));

        item("Location").performClick();
        host.run(1000);
        ListView locations = host.current().findViewById(R.id.options);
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
