package com.solroza.almondplus.devices;

import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.DeviceHeaderComponent;
import com.solroza.almondplus.rules.TabTest;

import org.robolectric.annotation.Config;

/** A job on the device list (the sensor tab), on a screen tall enough for all its rows. */
@Config(qualifiers = "w360dp-h900dp")
public abstract class DeviceTabTest extends TabTest {

    /** Logs in, opens the sensor tab as a tap on it does, and waits for the list to show this text. */
    protected ListView openDeviceList(String email, String password, String shown) throws Exception {
        AlmondPlusActivity activity = (AlmondPlusActivity) openTab(email, password, R.id.one);
        // a tap on the tab; Robolectric's TabHost keeps the indicators out of the TabWidget
        activity.tabHost.setCurrentTab(5);
        host.run(2000);
        closeHelp();
        host.runUntil(() -> host.texts().contains(shown), 10000);
        return (ListView) host.current().findViewById(R.id.sensorList);
    }

    /** The header component of the row that shows this text. */
    protected static DeviceHeaderComponent header(ListView list, String text) {
        return (DeviceHeaderComponent) row(list, text).findViewById(R.id.ss_type_widget);
    }
}
