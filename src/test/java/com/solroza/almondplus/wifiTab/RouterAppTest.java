package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.json.JSONObject;

/** The router tab's jobs: each starts from the launcher, logs in and opens the Wi-Fi tab. */
abstract class RouterAppTest extends AppTest {

    static final String MAC = "251176217041064";
    /** The security almond, whose firmware (AL3) the router tab shows the mesh for; it holds the mesh units. */
    static final String MESH = "251176217041099";

    /** Logs in, opens the router tab (the tips already seen) and waits for the summary's menu. */
    AlmondPlusActivity openRouterTab() throws Exception {
        prefs().edit().putInt("help_dashboard", 1).putInt("help_wifi", 1).commit();
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        AppHost.tap(dashboard.findViewById(R.id.three));
        AlmondPlusActivity activity = await(AlmondPlusActivity.class);
        assertTrue("no summary", host.runUntil(() -> RouterFragment.routerData != null && row(activity, R.string.string_7f0801ff) != null, 20000));
        return activity;
    }

    /** Gives the owner the mesh almond first and the home almond after it, and opens its router tab. */
    AlmondPlusActivity openMeshAlmond() throws Exception {
        AppHost.cloud.account("owner@example.com").put("almonds", new org.json.JSONArray().put(MESH).put(MAC));
        return openRouterTab();
    }

    /** The menu row whose title is this string, or null. */
    static View row(AlmondPlusActivity activity, int title) {
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.overallMenuLayout);
        String text = activity.getString(title);
        for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
            TextView label = (TextView) menu.getChildAt(i).findViewById(R.id.routerSummaryTitle);
            if (label != null && label.getText().toString().startsWith(text)) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /** From the router tab's menu: the advanced features' list, once it shows its rows. */
    android.widget.ListView openAdvancedFeatures(AlmondPlusActivity activity) throws Exception {
        AppHost.tap(row(activity, R.string.string_7f0803a4));
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.lv) != null
                && ((android.widget.ListView) activity.findViewById(R.id.lv)).getAdapter() != null, 10000));
        return (android.widget.ListView) activity.findViewById(R.id.lv);
    }

    /** The list's row labels, as the user reads them. */
    static java.util.List<String> labels(AlmondPlusActivity activity, android.widget.ListView list) {
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(activity.getString((Integer) list.getAdapter().getItem(i)));
        }
        return labels;
    }

    /** Taps the row with this label and returns the view of the page it opens. */
    View open(AlmondPlusActivity activity, android.widget.ListView list, String label) throws Exception {
        int position = labels(activity, list).indexOf(label);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.run(300);
        return ((android.support.v4.app.Fragment) AlmondPlusActivity.currentFragment).getView();
    }

    /** The app closed the screen on top itself: the one below comes back to the front, as on a device. */
    void returnTo(android.app.Activity below) throws Exception {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(below);
        instrumentation.callActivityOnStart(below);
        instrumentation.callActivityOnResume(below);
        host.run(300);
    }

    /** True once no dialog shows (the save's progress closed on the almond's reply). */
    static boolean settled() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }

    static JSONObject properties() {
        return almond().optJSONObject("AlmondProperties");
    }

    static JSONObject almond() {
        return com.solroza.almondplus.host.AppHost.cloud.almond(MAC);
    }
}
