package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The advanced features of an Almond 2 (AL2): each page changes its property on the almond. */
public class AdvancedFeaturesTest extends RouterAppTest {

    @Test
    public void eachPageSendsItsSettingAndShowsTheAlmondsValue() throws Exception {
        AlmondPlusActivity activity = openRouterTab();
        ListView list = openAdvancedFeatures(activity);
        host.screenshot("advanced-features");
        // an AL2 lists the six pages that it has; DNS, static IP and port forwarding come with AL3
        assertEquals(Arrays.asList("Local Web Interface", "Screen Lock", "Regional Settings", "Diagnostic Settings",
                "UPnP", "Public IP"), labels(activity, list));

        // UPnP, on in the almond, is turned off
        View page = open(activity, list, "UPnP");
        Switch upnp = (Switch) page.findViewById(R.id.webInterfaceSwitch);
        assertTrue(upnp.isChecked());
        upnp.setChecked(false);
        assertTrue(host.runUntil(() -> !properties().optBoolean("Upnp", true) && !upnp.isChecked() && settled(), 10000));

        // the local web interface is turned on
        host.back();
        page = open(activity, list, "Local Web Interface");
        Switch webAdmin = (Switch) page.findViewById(R.id.webInterfaceSwitch);
        assertTrue(!webAdmin.isChecked());
        webAdmin.setChecked(true);
        assertTrue(host.runUntil(() -> properties().optBoolean("WebAdminEnable") && webAdmin.isChecked() && settled(), 10000));

        // the screen lock is turned on; its timeout must lie between 10 and 999999 seconds
        host.back();
        page = open(activity, list, "Screen Lock");
        Switch screenLock = (Switch) page.findViewById(R.id.webInterfaceSwitch);
        screenLock.setChecked(true);
        assertTrue(host.runUntil(() -> properties().optBoolean("ScreenLock") && screenLock.isChecked() && settled(), 10000));
        EditText timeout = (EditText) page.findViewById(R.id.noOfAttempt);
        assertEquals("60", timeout.getText().toString());
        timeout.setText("5");
        timeout.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.msg_screen_timeout_value), ShadowToast.getTextOfLatestToast());
        timeout.setText("120");
        timeout.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.runUntil(() -> "120".equals(properties().optString("ScreenTimeout")) && settled(), 10000));

        // the diagnostic address: an empty one is refused, an address is sent
        host.back();
        page = open(activity, list, "Diagnostic Settings");
        EditText address = (EditText) page.findViewById(R.id.etValue);
        assertEquals("8.8.8.8", address.getText().toString());
        address.setText("");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(300);
        assertEquals("8.8.8.8", properties().optString("CheckInternetIP"));
        address.setText("1.1.1.1");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.runUntil(() -> "1.1.1.1".equals(properties().optString("CheckInternetIP")) && settled(), 10000));

        // the public address is shown as the almond tells it
        host.back();
        page = open(activity, list, "Public IP");
        assertEquals("203.0.113.7", ((TextView) page.findViewById(R.id.tvAutoLogoutValue)).getText().toString());
    }
}
