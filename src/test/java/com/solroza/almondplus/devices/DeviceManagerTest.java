package com.solroza.almondplus.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;
import com.solroza.almondplus.host.LocalAppTest;

/** The add-device wizard's jobs: they run over the local connection, from the device manager. */
abstract class DeviceManagerTest extends LocalAppTest {

    /** From the local connection's dashboard: a tab, where the "+" opens the device manager in the tab's container. */
    AlmondPlusActivity openDeviceManager() throws Exception {
        connectLocally(openLocalFromLogin()).findViewById(R.id.doneBtn).performClick();
        await(Dashboard.class).findViewById(R.id.four).performClick();
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        host.run(1000);
        if (host.current() != tabs) {
            // the first-run tour of the app's screens: the user leaves it with back
            host.current().onBackPressed();
            IpCameraTest.returnTo(tabs);
        }
        plus(tabs);
        return tabs;
    }

    /** What the "+" does: the device manager in the open tab's container. */
    void plus(AlmondPlusActivity tabs) throws Exception {
        ContainerFragment container = (ContainerFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        container.switchFragment(new ManageDevicesFragment(), true);
        host.run(500);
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
        view.performClick();
        host.run(300);
    }
}
