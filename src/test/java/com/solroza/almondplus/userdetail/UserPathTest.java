package com.solroza.almondplus.userdetail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.rules.TabTest;

/**
 * A job on a user or a client's page, reached as a user reaches it: from the dashboard to the
 * sensor tab's list, its network header's user buttons, and the user's summary in that header.
 */
public abstract class UserPathTest extends TabTest {

    protected AlmondPlusActivity tabs;

    /** Logs in and opens the sensor tab's list of devices and clients. */
    protected void openDeviceList() throws Exception {
        tabs = (AlmondPlusActivity) openTab("owner@example.com", "secret123", R.id.one);
        // a tap on the tab; Robolectric's TabHost keeps the indicators out of the TabWidget
        tabs.tabHost.setCurrentTab(5);
        host.run(2000);
        closeHelp();
        list();
    }

    /** The list of devices and clients on the screen. */
    protected ListView list() throws Exception {
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.sensorList) != null && tabs.findViewById(R.id.sensorList).isShown()
                && networkHeader(tabs.findViewById(R.id.sensorList)) >= 0, 10000));
        return tabs.findViewById(R.id.sensorList);
    }

    /** The position of the clients' header, the one with the users' buttons. */
    private static int networkHeader(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            DeviceNode node = (DeviceNode) list.getAdapter().getItem(i);
            if (node.state == 3 && node.name.contains("Network")) {
                return i;
            }
        }
        return -1;
    }

    /** The clients' header row as the list shows it, scrolled into view. */
    protected View networkRow() throws Exception {
        ListView list = list();
        return shownRow(list, networkHeader(list));
    }

    /** Taps the user button with this name ("+" adds a user) in the clients' header. */
    protected void tapUser(String name) throws Exception {
        View button = networkRow().findViewById(R.id.uc_tabs).findViewWithTag(name);
        assertNotNull(name, button);
        AppHost.tap(button);
        host.run(1000);
    }

    /** Runs until the tab's page is one of this class, and returns it. */
    protected <T> T onPage(Class<T> page) throws Exception {
        assertTrue(page.getSimpleName(), host.runUntil(() -> page.isInstance(AlmondPlusActivity.currentFragment)
                && AlmondPlusActivity.currentFragment.isResumed() && AlmondPlusActivity.currentFragment.getView() != null, 10000));
        return page.cast(AlmondPlusActivity.currentFragment);
    }

    /** Taps the user's button, then the photo of the user's summary that the header shows: the user's page. */
    protected UserDetailFragment openUser(String name) throws Exception {
        tapUser(name);
        View summary = networkRow().findViewWithTag("UserDetail");
        assertNotNull(summary);
        AppHost.tap(summary.findViewById(R.id.adduser_image_edit_layout));
        UserDetailFragment page = onPage(UserDetailFragment.class);
        // the page's client part shows once the client's usage is in
        assertTrue(host.runUntil(() -> page.getView().findViewWithTag("Schedule") != null, 10000));
        return page;
    }
}
