package com.solroza.almondplus.devices;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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

/** The sensor tab and a device's detail, for the jobs that start there. */
public abstract class DeviceScreenTest extends TabTest {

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
        AppHost.tap(shownRow(list, name).findViewById(R.id.row_layout));
        host.run(1000);
    }

    /** The detail's row whose label is this text. */
    protected View item(String label) {
        View text = byText(host.current().findViewById(R.id.repeated_items_layout), label);
        return (View) text.getParent().getParent();
    }

    /** Picks this value in the picker of the row with this label, as a scroll that comes to rest there. */
    protected void pick(String label, String value) throws Exception {
        AppHost.tap(item(label));
        NumberPicker picker = item(label).findViewById(R.id.select_picker);
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        Field listener = NumberPicker.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((NumberPicker.OnScrollListener) listener.get(picker)).onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        host.run(1500);
    }

    /** Drags the slider of the row with this label to this progress and lets go. */
    protected void slide(String label, int progress) throws Exception {
        AppHost.tap(item(label));
        SeekBar bar = item(label).findViewById(R.id.seekBar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.run(500);
    }
}
