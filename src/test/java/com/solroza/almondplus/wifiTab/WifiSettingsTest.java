package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WifiSettingsTest extends RouterAppTest {

    @Test
    public void changeTheNameThePasswordAndTheStateOfTheWifiNetworks() throws Exception {
        AlmondPlusActivity activity = openRouterTab();
        row(activity, R.string.string_7f08028e).performClick();
        assertTrue(host.runUntil(() -> band(activity, 2) != null, 10000));
        host.screenshot("wifi-settings");

        // a new name for the 2.4 GHz network
        type(band(activity, 0), R.id.wifi_row_password, "HomeNet-Upstairs");
        assertTrue(host.runUntil(() -> "HomeNet-Upstairs".equals(network("2G").optString("SSID"))
                && "HomeNet-Upstairs".equals(text(band(activity, 0), R.id.wifi_row_password)), 10000));
        // an empty name is not sent: the field gets the name back
        type(band(activity, 0), R.id.wifi_row_password, " ");
        assertEquals("HomeNet-Upstairs", text(band(activity, 0), R.id.wifi_row_password));

        // a WPA password shorter than 8 characters gets the dialog's message, a longer one is sent
        type(band(activity, 1), R.id.wep_row_password, "short");
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Htmlmessage);
        assertEquals(activity.getString(R.string.wifiTab_WPAPassword, 5), message.getText().toString());
        assertEquals("home-pass-5", network("5G").optString("Password"));
        // a password that is the network's name is sent like any other
        type(band(activity, 1), R.id.wep_row_password, "HomeNet-5G");
        assertTrue(host.runUntil(() -> "HomeNet-5G".equals(network("5G").optString("Password")), 10000));
        type(band(activity, 1), R.id.wep_row_password, "upstairs-5-pass");
        assertTrue(host.runUntil(() -> "upstairs-5-pass".equals(network("5G").optString("Password")), 10000));

        // the guest network is turned on after its confirmation
        ((Switch) band(activity, 2).findViewById(R.id.wifi_row_toggle)).setChecked(true);
        host.run(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> network("Guest2G").optBoolean("Enabled"), 10000));
        assertTrue(host.runUntil(() -> ((Switch) band(activity, 2).findViewById(R.id.wifi_row_toggle)).isChecked(), 10000));

        // the same name on both bands
        ((Switch) band(activity, 0).findViewById(R.id.wifi_row_keepSSID)).setChecked(true);
        assertTrue(host.runUntil(() -> "true".equals(almond().optJSONObject("AlmondProperties").optString("KeepSameSSID")), 10000));
        // the 5 GHz network then takes the 2.4 GHz name: its field is locked
        assertTrue(host.runUntil(() -> !band(activity, 1).findViewById(R.id.wifi_row_password).isFocusable(), 10000));
        assertEquals("HomeNet-Upstairs", text(band(activity, 1), R.id.wifi_row_password));
        type(band(activity, 0), R.id.wifi_row_password, "HomeNet-Attic");
        assertTrue(host.runUntil(() -> "HomeNet-Attic".equals(network("5G").optString("SSID"))
                && "HomeNet-Attic".equals(text(band(activity, 1), R.id.wifi_row_password)), 10000));
    }

    /** The row of the i-th network of the list, or null. */
    static View band(AlmondPlusActivity activity, int i) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.wifi_list);
        return list == null || list.getChildCount() <= i ? null : list.getChildAt(i);
    }

    static String text(View row, int field) {
        return ((TextView) row.findViewById(field)).getText().toString();
    }

    /** Types into a field of the row and presses the keyboard's done key. */
    void type(View row, int field, String text) throws Exception {
        EditText edit = (EditText) row.findViewById(field);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(200);
    }

    static JSONObject network(String band) {
        synchronized (almond()) {
            org.json.JSONArray networks = almond().optJSONObject("RouterSummary").optJSONArray("WirelessSetting");
            for (int i = 0; i < networks.length(); i++) {
                if (networks.optJSONObject(i).optString("Type").equals(band)) {
                    return networks.optJSONObject(i);
                }
            }
            return null;
        }
    }
}
