/*
 * Runs the router tab's maintenance rows in one test: reboot, firmware update, then sending logs.
 * Each step is checked against the almond record that AppHost.cloud keeps and against the toast or
 * dialog the app shows. All three steps share the activity that openRouterTab returns. Each one
 * waits with host.runUntil for the previous reply before it taps the next row.
 */
package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RouterMaintenanceTest extends RouterAppTest {

    @Test
    public void rebootUpdateTheFirmwareAndSendTheLogs() throws Exception {
        AlmondPlusActivity activity = openRouterTab();

        // reboot: the confirm dialog, then the almond reboots and the reply's toast shows
        row(activity, R.string.string_7f0801ff).performClick();
        // The latest dialog is the confirmation that the reboot row's click just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okButton).performClick();
        // Both must hold within 10 seconds: the record's Reboots counter reaches 1, and the latest
        // toast is the reboot reply's text.
        assertTrue(host.runUntil(() -> almond().optInt("Reboots") == 1
                && activity.getString(R.string.string_7f080201).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the reboot, the record's uptime reads "0 days".
        assertEquals("0 days", almond().optJSONObject("RouterSummary").optString("RouterUptime"));

        // firmware: the newer version that the firmware page lists is installed
        assertTrue(host.runUntil(() -> row(activity, R.string.string_7f080599) != null, 10000));
        row(activity, R.string.string_7f080599).performClick();
        // The cast is needed because getButton belongs to AlertDialog and not to Dialog.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The record's firmware changes from the installed version to the listed AL2-R110.
        assertTrue(host.runUntil(() -> "AL2-R110".equals(almond().optString("firmware")), 10000));
        // Waits for the shared progress dialog to close before the logs row is tapped.
        assertTrue(host.runUntil(() -> !AlmondPlusActivity.progressDialog.isShowing(), 10000));

        // logs: the message goes to the almond and the page closes
        row(activity, R.string.string_7f08020b).performClick();
        // The log page is open once its save view can be found.
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.saveFixedTextView) != null, 5000));
        ((EditText) activity.findViewById(R.id.editText)).setText("Wi-Fi drops at night");
        activity.findViewById(R.id.saveFixedTextView).performClick();
        // The page has closed when the save view is gone from the activity.
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.saveFixedTextView) == null, 10000));
        // The record holds the typed message as the first entry of SentLogs.
        assertEquals("Wi-Fi drops at night", almond().getJSONArray("SentLogs").getString(0));
        assertEquals(activity.getString(R.string.msg_save_success), ShadowToast.getTextOfLatestToast());
    }
}
