package com.solroza.almondplus.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.LocalAppTest;

/** The add-device wizard's jobs: they run over the local connection, from the devices tab's "+". */
abstract class DeviceManagerTest extends LocalAppTest {

    /** From the local connection's dashboard: the devices (sensor) tab, where the "+" opens the device manager. */
    AlmondPlusActivity openDeviceManager() throws Exception {
        AppHost.tap(connectLocally(openLocalFromLogin()).findViewById(R.id.doneBtn));
        AppHost.tap(await(Dashboard.class).findViewById(R.id.four));
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        leaveTips(tabs);
        // a tap on the sensor tab; Robolectric's TabHost keeps the indicators out of the TabWidget
        tabs.tabHost.setCurrentTab(5);
        await(tabs, SensorFragment.class);
        leaveTips(tabs);
        plus(tabs);
        return tabs;
    }

    /** The tour of the app's screens and a tab's tips on the first visit: the user leaves them with back. */
    void leaveTips(AlmondPlusActivity tabs) throws Exception {
        host.run(1000);
        while (host.current() != tabs) {
            host.back();
        }
    }

    /** A tap on the "+" of the tab screen: on the devices tab, the device manager over the list. */
    void plus(AlmondPlusActivity tabs) throws Exception {
        AppHost.tap(withText(tabs.getWindow().getDecorView(), "+"));
        host.run(500);
    }

    /** The view under root that shows this text, or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment that the open tab shows. */
    static Fragment shown(AlmondPlusActivity tabs) {
        Fragment container = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        return container.getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    <T extends Fragment> T await(AlmondPlusActivity tabs, Class<T> type) throws Exception {
        assertTrue("no " + type.getSimpleName() + "; shows " + shown(tabs),
                host.runUntil(() -> type.isInstance(shown(tabs)) && shown(tabs).getView() != null, 10000));
        return type.cast(shown(tabs));
    }

    void click(Fragment fragment, int id) throws Exception {
        View view = fragment.getView().findViewById(id);
        assertFalse(view + " hidden", view.getVisibility() != View.VISIBLE);
        AppHost.tap(view);
        host.run(300);
    }
}
