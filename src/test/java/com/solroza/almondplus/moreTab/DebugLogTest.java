/*
 * Drives the local-connection path to the dashboard, then the More tab's debug log: the log's
 * text, its clear and reload buttons, and the dialog that replaces the cloud host in SdkConfig.
 * One entry is written through ParseUtils before the tab opens, so the log has known content to
 * compare against.
 */
package com.solroza.almondplus.moreTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.LocalAppTest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.ParseUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DebugLogTest extends LocalAppTest {

    @Test
    public void onTheLocalConnectionTheMoreTabsDebugLogShowsClearsAndReloadsTheLogAndSetsTheCloudHost() throws Exception {
        LocalAffiliation local = connectLocally(openLocalFromLogin());
        // A second Done click, made once connectLocally has seen the button's text turn to the
        // done label, leaves the local screen for the dashboard.
        local.findViewById(R.id.doneBtn).performClick();
        Dashboard dashboard = await(Dashboard.class);
        // Dismisses any help tip stacked above the dashboard and resumes it, so the tab tap below
        // reaches a live screen.
        backTo(dashboard);
        // the app logs to "DebugLogs" as the activity cache trims its rows
        ParseUtils.writeDebugLog("Deleting rows", "", dashboard, false, true);

        dashboard.findViewById(R.id.four).performClick();
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.more_debugLog) != null, 10000));
        host.screenshot("more-tab-local");
        // On the local connection the debug log row shows and the accounts row is hidden;
        // MoreTabTest checks that the log row is gone after a cloud login.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.more_debugLog).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.moreTab_Accounts).getVisibility());

        tabs.findViewById(R.id.more_debugLog).performClick();
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.logText) != null, 5000));
        TextView log = tabs.findViewById(R.id.logText);
        // An entry with message "Deleting rows" and an empty detail reads as the message, " : ",
        // the empty detail and two line breaks.
        assertEquals("Deleting rows : \n\n", log.getText().toString());
        host.screenshot("debug-log");

        tabs.findViewById(R.id.clearLogsButton).performClick();
        assertEquals(" ", log.getText().toString());
        ParseUtils.writeDebugLog("Deleting rows", "", tabs, false, true);
        tabs.findViewById(R.id.reloadLogsButton).performClick();
        // Reload rereads the log after the new write, so the single space that clearing left is
        // followed by an entry in the same format as above.
        assertEquals(" Deleting rows : \n\n", log.getText().toString());

        tabs.findViewById(R.id.changeCloudIpButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("utils.homehub.example");
        dialog.findViewById(R.id.saveFixedTextView).performClick();
        // Saving the dialog sets the cloud host in SdkConfig directly, confirms it with a toast
        // and closes the dialog.
        assertEquals("utils.homehub.example", SdkConfig.serverHost);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("changed to utils.homehub.example"));
        assertTrue(!dialog.isShowing());
    }
}
