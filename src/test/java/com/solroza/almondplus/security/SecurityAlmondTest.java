package com.solroza.almondplus.security;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.json.JSONArray;

/** A job on the owner's security almond (stubs/cloud-data/security.json), which the app opens first. */
public abstract class SecurityAlmondTest extends AppTest {

    protected static final String MAC = "251176217041099";

    /**
     * Gives the owner the security almond first and the home almond after it, skips the
     * dashboard's first-visit help, and logs in from the start.
     */
    protected void logInOnSecurityAlmond() throws Exception {
        AppHost.cloud.account("owner@example.com").put("almonds", new JSONArray().put(MAC).put("251176217041064"));
        prefs().edit().putInt("help_dashboard", 1).putInt("help_wifi", 1).apply();
        startAndLogIn("owner@example.com", "secret123");
    }

    /** From the dashboard: the Wi-Fi tab, its menu's "Home security" row, and that list's row at this position. */
    protected void openHomeSecurityRow(int position) throws Exception {
        AppHost.tap(await(com.solroza.almondplus.dashboard.Dashboard.class).findViewById(com.solroza.almondplus.R.id.three));
        com.solroza.almondplus.AlmondPlusActivity tabs = await(com.solroza.almondplus.AlmondPlusActivity.class);
        ViewGroup menu = tabs.findViewById(com.solroza.almondplus.R.id.overallMenuLayout);
        org.junit.Assert.assertTrue(host.runUntil(() -> rowWith(menu, tabs.getString(2131232242)) != null, 10000));
        AppHost.tap(rowWith(menu, tabs.getString(2131232242)));
        host.run(500);
        android.widget.ListView list = tabs.findViewById(com.solroza.almondplus.R.id.lv);
        list.performItemClick(null, position, position);
        host.run(500);
    }

    /**
     * On the home-security cards, the first card's button, which starts the set-up on its
     * country page.
     */
    protected com.solroza.almondplus.AlmondPlusActivity openSetupWizard() throws Exception {
        assertTrueSoon(() -> host.current() instanceof com.solroza.almondplus.AlmondPlusActivity
                && host.current().findViewById(com.solroza.almondplus.R.id.remoteCards) != null);
        com.solroza.almondplus.AlmondPlusActivity tabs = (com.solroza.almondplus.AlmondPlusActivity) host.current();
        AppHost.tap(((ViewGroup) tabs.findViewById(com.solroza.almondplus.R.id.remoteCards)).getChildAt(0)
                .findViewById(com.solroza.almondplus.R.id.cardButton));
        host.run(500);
        return tabs;
    }

    /**
     * Walks the set-up from its country page to the professional monitoring's list of alert
     * e-mails: the country, the sensors page, the armed locations, the delays and siren timer
     * (unchanged), the set-up's end and the monitoring page, then the sensors it watches.
     */
    protected void walkSetUpToAlertEmails(com.solroza.almondplus.AlmondPlusActivity tabs) throws Exception {
        AppHost.tap(rowWith(tabs.findViewById(com.solroza.almondplus.R.id.list_layout), "United States")
                .findViewById(com.solroza.almondplus.R.id.row_layout));
        host.run(1000);
        setUpNext(tabs);
        // the sensors page's Next opens each chosen sensor's detail page, whose own Next opens the
        // armed locations; that page does not show yet (the device detail page's part), so the
        // test opens the armed locations as that Next does
        HomeSecurityFragment armedLocations = new HomeSecurityFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putString("layoutName", "SelectArmedLocations");
        armedLocations.setArguments(arguments);
        for (android.support.v4.app.Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.solroza.almondplus.container.ContainerFragment && tab.isVisible()) {
                ((com.solroza.almondplus.container.ContainerFragment) tab).switchFragment(armedLocations, false);
            }
        }
        host.run(500);
        setUpNext(tabs);
        for (int page = 0; page < 2; page++) {
            AppHost.tap(tabs.findViewById(com.solroza.almondplus.R.id.edit_header_layout_id).findViewById(com.solroza.almondplus.R.id.layoutTitle));
            host.run(500);
        }
        for (int page = 0; page < 2; page++) {
            AppHost.tap(tabs.findViewById(com.solroza.almondplus.R.id.continue_setup_button));
            host.run(500);
        }
        setUpNext(tabs);
    }

    private void setUpNext(com.solroza.almondplus.AlmondPlusActivity tabs) throws Exception {
        AppHost.tap(tabs.findViewById(com.solroza.almondplus.R.id.security_header_layout).findViewById(com.solroza.almondplus.R.id.reset));
        host.run(500);
    }

    /** From the dashboard, the security card; its plans screen sends a monitored almond to its cards. */
    protected com.solroza.almondplus.AlmondPlusActivity openSecurityCards() throws Exception {
        com.solroza.almondplus.dashboard.Dashboard dashboard = await(com.solroza.almondplus.dashboard.Dashboard.class);
        org.junit.Assert.assertTrue(host.runUntil(() -> com.solroza.almondplus.request.CurrentAlmond.selectedIndex == 2, 10000));
        AppHost.tap(dashboard.findViewById(com.solroza.almondplus.R.id.cardPanel));
        assertTrueSoon(() -> host.current() instanceof com.solroza.almondplus.AlmondPlusActivity
                && host.current().findViewById(com.solroza.almondplus.R.id.remoteCards) != null);
        return (com.solroza.almondplus.AlmondPlusActivity) host.current();
    }

    /** Runs until the condition holds, and fails the test if it does not within ten seconds. */
    protected void assertTrueSoon(java.util.function.BooleanSupplier condition) throws Exception {
        org.junit.Assert.assertTrue(host.runUntil(condition, 10000));
    }

    /** Turns a number picker to this value as a user's scroll does, and lets it come to rest. */
    protected static void pick(android.widget.NumberPicker picker, String value) throws Exception {
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        java.lang.reflect.Field listener = android.widget.NumberPicker.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((android.widget.NumberPicker.OnScrollListener) listener.get(picker)).onScrollStateChange(picker, 0);
    }

    /** The child of the list that shows this text somewhere in it, or null. */
    protected static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
