/*
 * Drives the recent-activity filter from start to finish. From the dashboard's activity list the
 * test opens the log, then opens the filter again and again from the log's count, expands groups,
 * toggles rows and applies the choice. After each step it checks which devices' entries the new
 * log shows. Every apply opens a new log screen and the next filter is opened from that screen, so
 * each step starts from the choice the filter reopens with. Each helper pairs a tap with a short
 * host run so the list can rebuild before the next lookup.
 */
package com.solroza.almondplus.recentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.rules.TabTest;

import java.util.List;

import org.junit.Test;

public class RecentActivityFilterTest extends TabTest {

    /** Taps the check mark of the filter's row with this name. */
    private void check(RecentActivityFilter filter, String name) throws Exception {
        // The tap goes to the row's toggle icon and not its name, because tapping the name opens
        // or closes a group instead.
        AppHost.tap(shownRow(filter.findViewById(R.id.activities_list), name).findViewById(R.id.accessory_indicator_toggle_icon));
        // Without this pause, the next row lookup could still see the list as it was before the
        // tap.
        host.run(300);
    }

    /** Taps the name of the filter's row with this name (opens or closes its group). */
    private void open(RecentActivityFilter filter, String name) throws Exception {
        // byText finds the view showing the name inside the row, so the tap lands on the name and
        // not on the toggle.
        AppHost.tap(byText(shownRow(filter.findViewById(R.id.activities_list), name), name));
        host.run(300);
    }

    /** Opens the log's filter from its count. */
    private RecentActivityFilter openFilter(RecentActivity1 log) throws Exception {
        AppHost.tap(log.findViewById(R.id.optionsItemCount));
        // await hands back the filter screen that the tap started, so the helper returns only once
        // it exists.
        RecentActivityFilter filter = await(RecentActivityFilter.class);
        host.run(300);
        return filter;
    }

    @Test
    public void theFilterNarrowsTheLogToTheChosenDevicesAndShowsTheEmptyStateForADeviceWithoutEntries() throws Exception {
        prefs().edit().putInt("help_dashboard", 1).apply(); // the dashboard's help was seen before
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        ViewGroup recent = dashboard.findViewById(R.id.allNotifications);
        // Waits up to ten seconds for the dashboard's activity list to fill, because the log is
        // opened by tapping that list.
        assertTrue(host.runUntil(() -> recent.getChildCount() > 0, 10000));
        AppHost.tap(recent);
        RecentActivity1 log = await(RecentActivity1.class);
        host.run(500);

        // the count opens the filter; without the network devices, only the smart devices' entries
        RecentActivityFilter filter = openFilter(log);
        // The group is opened first so that its child rows are laid out and shownRow can find
        // them.
        open(filter, "Recent Activity");
        check(filter, "Network Devices");
        // Tapping the almond name applies the choice and starts a new log screen, which is awaited
        // next.
        AppHost.tap(filter.findViewById(R.id.almond_name));
        RecentActivity1 devices = await(RecentActivity1.class);
        // A non-null adapter shows the filtered entries have arrived. The texts are read only
        // after that.
        assertTrue(host.runUntil(() -> devices.adapter != null, 10000));
        host.run(300);
        List<String> texts = AppHost.texts(devices);
        assertTrue(texts.toString(), texts.toString().contains("Porch Switch"));
        assertFalse(texts.toString(), texts.toString().contains("Ada's Phone"));

        // all devices but the porch switch, which are in no entry: the screen's empty state
        RecentActivityFilter again = openFilter(devices);
        open(again, "Recent Activity");
        open(again, "Smart Devices");
        check(again, "Porch Switch");
        AppHost.tap(again.findViewById(R.id.almond_name));
        RecentActivity1 empty = await(RecentActivity1.class);
        // Here the wait is on endReached and not on the adapter, because this choice matches no
        // entries and paging simply ends.
        assertTrue(host.runUntil(() -> empty.endReached, 10000));
        host.run(300);
        host.screenshot("activity-empty");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.al_recentActivity_empty_view).getVisibility());
        assertEquals(View.GONE, empty.findViewById(android.R.id.list).getVisibility());

        // the filter opens on that choice; one network device instead: its entries, asked by its MAC
        RecentActivityFilter third = openFilter(empty);
        open(third, "Recent Activity");
        open(third, "Smart Devices");
        // The tags give each toggle's state when the filter reopens: "0" for the unticked porch
        // switch and "1" for the kitchen light, which stayed ticked from the last choice.
        assertEquals("0", row(third.findViewById(R.id.activities_list), "Porch Switch").findViewById(R.id.accessory_indicator_toggle_icon).getTag());
        assertEquals("1", row(third.findViewById(R.id.activities_list), "Kitchen Light").findViewById(R.id.accessory_indicator_toggle_icon).getTag());
        open(third, "Network Devices");
        check(third, "Ada's Phone");
        AppHost.tap(third.findViewById(R.id.almond_name));
        RecentActivity1 client = await(RecentActivity1.class);
        assertTrue(host.runUntil(() -> client.adapter != null, 10000));
        host.run(300);
        texts = AppHost.texts(client);
        assertTrue(texts.toString(), texts.toString().contains("Ada's Phone"));
        assertFalse(texts.toString(), texts.toString().contains("Porch Switch"));
        assertEquals("(1)", ((android.widget.TextView) client.findViewById(R.id.optionsItemCount)).getText().toString());

        // all activity, then the network devices and every smart device but the porch switch
        // unticked: the porch switch's entries
        RecentActivityFilter fourth = openFilter(client);
        // Ticking the top "Recent Activity" row first selects everything, so the taps that follow
        // untick devices from a full selection.
        check(fourth, "Recent Activity");
        open(fourth, "Recent Activity");
        check(fourth, "Network Devices");
        open(fourth, "Smart Devices");
        // Unticks each of the four other smart devices in turn, so the porch switch is the only
        // smart device left ticked.
        for (String device : new String[] {"Kitchen Light", "Front Door", "Sofa Hue Lamp", "Study Thermostat"}) {
            check(fourth, device);
        }
        // The tag "1" confirms the porch switch stayed ticked after the group taps and device taps
        // above.
        assertEquals("1", row(fourth.findViewById(R.id.activities_list), "Porch Switch").findViewById(R.id.accessory_indicator_toggle_icon).getTag());
        AppHost.tap(fourth.findViewById(R.id.almond_name));
        RecentActivity1 porch = await(RecentActivity1.class);
        // endReached is awaited so that every page of the porch switch's entries has loaded before
        // the texts are checked.
        assertTrue(host.runUntil(() -> porch.endReached, 10000));
        host.run(300);
        host.screenshot("activity-porch-switch");
        texts = AppHost.texts(porch);
        assertTrue(texts.toString(), texts.toString().contains("Porch Switch"));
        assertFalse(texts.toString(), texts.toString().contains("Ada's Phone"));
    }
}
