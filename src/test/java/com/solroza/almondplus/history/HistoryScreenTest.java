package com.solroza.almondplus.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.userdetail.UserPathTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A user's browsing history from the start: the device list, the user's page, its web history. */
// a screen tall enough for the action bar and the first rows of the page
@Config(qualifiers = "w320dp-h600dp")
public class HistoryScreenTest extends UserPathTest {

    static final String CAMERA = "c0:ff:ee:00:00:03";

    @Test
    public void theHistoryPageShowsTheClientsVisitsByDay() throws Exception {
        // a camera of the cloud's device types: its history is kept by the DNS service and shown read-only
        JSONObject almond = AppHost.cloud.almond("251176217041064");
        almond.getJSONObject("Clients").put("3", new JSONObject().put("ID", "3").put("Name", "Hall Camera").put("MAC", CAMERA)
                .put("Type", "dlink_cameras").put("Connection", "wired").put("Active", true).put("UserName", "Ada").put("SMEnable", true));
        almond.getJSONObject("BrowsingHistory").put(CAMERA, almond.getJSONObject("BrowsingHistory").get("a4:5e:60:11:22:33"));
        // web history comes with the IoT plan
        almond.put("Subscription", new JSONObject().put("PlanID", "Paid1M").put("RenewalEpoch", "1799971200").put("Services", "IoT"));
        openDeviceList();
        // the user's page, its "View Web History" row
        openUser("Ada").getView().findViewWithTag("WebHistory").performClick();
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof HistoryFragment, 10000));
        HistoryFragment history = (HistoryFragment) AlmondPlusActivity.currentFragment;
        assertTrue(host.runUntil(() -> AppHost.texts(tabs).contains("news.example"), 10000));
        host.screenshot("history");
        HistoryDatabaseHelper db = HistoryDatabaseHelper.getInstance(tabs);
        // the first page (20); with the whole page on the screen its end may already ask for the next one
        assertTrue(db.countHistory(CAMERA, "251176217041064") >= 20);

        // the end of the list asks for the next page
        ListView list = history.getView().findViewById(R.id.historyListView);
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(host.runUntil(() -> db.countHistory(CAMERA, "251176217041064") == 24, 10000));

        // clear it: the cloud's and the phone's copies go
        history.getView().findViewById(R.id.btnBrowserConfig).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> almond.optJSONObject("BrowsingHistory").optJSONArray(CAMERA).length() == 0, 10000));
        assertTrue(host.runUntil(() -> db.countHistory(CAMERA, "251176217041064") == 0, 10000));
        host.run(500);
        assertFalse(AppHost.texts(tabs).contains("news.example"));
    }
}
