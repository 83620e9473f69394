package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

/** A job that starts on a device's detail page, opened from the sensor tab's device list. */
public abstract class DeviceDetailPageTest extends DeviceScreenTest {

    protected AlmondPlusActivity tabs;
    protected DeviceDetailFragment detail;

    /** Logs in, opens the sensor tab and taps the row of the device with this name: its detail. */
    protected void openDetailPage(String name) throws Exception {
        tabs = (AlmondPlusActivity) openTab("owner@example.com", "secret123", R.id.one);
        openDetail(name);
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
        AppHost.tap(row);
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
