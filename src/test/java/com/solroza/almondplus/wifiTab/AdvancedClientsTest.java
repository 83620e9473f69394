package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.NetworkSettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The advanced features of an Almond 3 (AL3-R022x): all nine pages; the second DNS server, the
 * client lists of static IP and port forwarding, and a client's static address and port forwarding.
 */
public class AdvancedClientsTest extends RouterAppTest {

    @Test
    public void dnsAndTheClientListsOfStaticIpAndPortForwarding() throws Exception {
        // the almond was once reached on the local network, so the app knows its address there
        prefs().edit().putStringSet("localList", java.util.Collections.singleton("{\"MAC\":\"" + MAC + "\",\"_ip\":\"10.10.1.1\"}")).commit();
        almond().put("firmware", "AL3-R022x").getJSONObject("RouterSummary").put("FirmwareVersion", "AL3-R022x");
        AlmondPlusActivity activity = openRouterTab();
        ListView list = openAdvancedFeatures(activity);
        assertEquals(9, list.getAdapter().getCount());

        // the second DNS server is changed; the first stays
        View page = open(activity, list, "DNS");
        assertEquals("10.10.1.1", ((TextView) page.findViewById(R.id.etValue)).getText().toString());
        EditText second = (EditText) page.findViewById(R.id.noOfAttempt);
        assertEquals("9.9.9.9", second.getText().toString());
        second.setText("1.0.0.1");
        second.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.runUntil(() -> "10.10.1.1,1.0.0.1".equals(properties().optString("DNS")) && settled(), 10000));

        // the static IP page lists each client with its address kind
        host.back();
        page = open(activity, list, "Static IP");
        host.screenshot("static-ip-clients");
        assertEquals("Ada's Phone: Static IP", client(page, 0));
        assertEquals("Living Room TV: Dynamic IP", client(page, 1));

        // a client's static address: a last part out of 1..254 gets the screen's message; 77 is
        // sent with the first three parts of the client's address
        rows(page).getChildAt(0).findViewById(R.id.dropListRow).performClick();
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof NetworkSettingsFragment, 10000));
        View address = AlmondPlusActivity.currentFragment.getView();
        EditText last = (EditText) address.findViewById(R.id.ipAddressEditText);
        last.setText("300");
        address.findViewById(R.id.ipAddressEditLayout).performClick();
        assertEquals(activity.getString(R.string.device_setting_invalid_ip_msg), ShadowToast.getTextOfLatestToast());
        last.setText("77");
        address.findViewById(R.id.ipAddressEditLayout).performClick();
        assertTrue(host.runUntil(() -> "10.10.1.77".equals(almond().optJSONObject("Clients").optJSONObject("1").optString("LastKnownIP")), 10000));
        host.run(1000);

        // port forwarding: a client without a static IP gets the dialog, one with it its settings
        host.back();
        page = open(activity, list, "Port Forwarding");
        assertEquals("Living Room TV: Disabled", client(page, 1));
        rows(page).getChildAt(1).findViewById(R.id.dropListRow).performClick();
        host.run(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        rows(page).getChildAt(0).findViewById(R.id.dropListRow).performClick();
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof NetworkSettingsFragment, 10000));
        assertEquals(1, ((NetworkSettingsFragment) AlmondPlusActivity.currentFragment).getArguments().getInt("DeviceID"));

        // the client's port forwarding: a range that ends before it starts gets the screen's
        // message; a valid one goes to the almond as UpdateClient
        View settings = AlmondPlusActivity.currentFragment.getView();
        EditText range = (EditText) settings.findViewById(R.id.portRangeTextBox);
        range.setText("9000-8000");
        settings.findViewById(R.id.addPortRangeButton).performClick();
        host.run(300);
        assertEquals(activity.getString(R.string.network_settings_start_port_greater_end_port), ShadowToast.getTextOfLatestToast());
        range.setText("8080-8090");
        settings.findViewById(R.id.secondAlmondButton).performClick();
        settings.findViewById(R.id.addPortRangeButton).performClick();
        assertTrue(host.runUntil(() -> "8080:8090,2".equals(almond().optJSONObject("Clients").optJSONObject("1").optString("PortForward")), 10000));
        // a single port at the top of the range is valid too
        assertTrue(host.runUntil(() -> !(AlmondPlusActivity.currentFragment instanceof NetworkSettingsFragment), 10000));
        rows(AlmondPlusActivity.currentFragment.getView()).getChildAt(0).findViewById(R.id.dropListRow).performClick();
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof NetworkSettingsFragment, 10000));
        settings = AlmondPlusActivity.currentFragment.getView();
        ((EditText) settings.findViewById(R.id.portRangeTextBox)).setText("65535");
        settings.findViewById(R.id.addPortRangeButton).performClick();
        assertTrue(host.runUntil(() -> "65535:65535,2".equals(almond().optJSONObject("Clients").optJSONObject("1").optString("PortForward")), 10000));
    }

    static ViewGroup rows(View page) {
        return (ViewGroup) page.findViewById(R.id.checkListLayout);
    }

    /** The row's client name and status, as "name: status". */
    static String client(View page, int i) {
        View row = rows(page).getChildAt(i);
        return ((TextView) row.findViewById(R.id.scene_name)).getText() + ": "
                + ((TextView) row.findViewById(R.id.settings_status)).getText();
    }
}
