package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.rules.TabTest;

/** A job that starts on a device's detail page, opened from the sensor tab's device list. */
public abstract class DeviceDetailPageTest extends TabTest {

    protected AlmondPlusActivity tabs;
    protected DeviceDetailFragment detail;

    /** Logs in, opens the sensor tab and the detail of the device with this id, as a tap on its row does. */
    protected void openDetail(int deviceId) throws Exception {
        tabs = (AlmondPlusActivity) openTab("owner@example.com", "secret123", R.id.one);
        tabs.tabHost.setCurrentTab(5);
        host.run(2000);
        closeHelp();
        ListView list = tabs.findViewById(R.id.sensorList);
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
        ListAdapter adapter = list.getAdapter();
        NetworkAdapter devices = (NetworkAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
        // A row's tap hands its callback the row's binding (ElementRow.colNo: the device id, index
        // 1 for a device); the callback gets the binding that the device's row stands for.
        ElementRow binding = new ElementRow();
        binding.colNo = deviceId;
        new DeviceDetailCallback(devices, 0, 0).onAction(binding, "1", null);
        host.run(1000);
        closeHelp();
        detail = (DeviceDetailFragment) tabs.getSupportFragmentManager().findFragmentByTag("Sensor tab")
                .getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** Taps the detail's row with this label. */
    protected void tapRow(String label) throws Exception {
        View row = byText(detail.getView(), label);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        host.run(1000);
        closeHelp();
    }

    /** Goes back to the detail page (the first back closes the almond's slider menu). */
    protected void backToDetail() throws Exception {
        for (int i = 0; i < 2 && !detail.isResumed(); i++) {
            host.back();
        }
    }
}
