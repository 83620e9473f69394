package com.solroza.almondplus.recentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import java.util.List;

import org.junit.Test;

public class RecentActivityTest extends AppTest {

    private static long requests() {
        return AppHost.cloud.received.stream().filter("804 GetActivityLog"::equals).count();
    }

    @Test
    public void theDashboardsActivityOpensTheLogFromItsCacheAndPagesOnAtTheEnd() throws Exception {
        prefs().edit().putInt("help_dashboard", 1).apply(); // the dashboard's help was seen before
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        ViewGroup recent = dashboard.findViewById(R.id.allNotifications);
        assertTrue(host.runUntil(() -> recent.getChildCount() > 0, 10000));
        assertEquals(1, requests());
        // a device's entry reads as its notification text after its name
        assertTrue(AppHost.texts(dashboard).toString(), AppHost.texts(dashboard).contains("Porch Switch was turned on"));

        AppHost.tap(recent);
        RecentActivity1 log = await(RecentActivity1.class);
        host.run(500);
        host.screenshot("recent-activity");
        // the first page (ten entries, newest first) comes from the cache that the dashboard filled
        List<String> texts = AppHost.texts(log);
        assertTrue(texts.toString(), texts.contains("Porch Switch was turned on") && texts.contains("Ada's Phone Left"));
        assertEquals(1, requests());
        assertFalse(texts.contains(log.getString(R.string.al_history_end_of_recent_list)));

        // scrolling to the end asks for the next page, which is the last
        ListView list = log.findViewById(android.R.id.list);
        int before = list.getAdapter().getCount();
        list.setSelection(before - 1);
        assertTrue(host.runUntil(() -> log.endReached, 10000));
        host.run(300);
        assertEquals(2, requests());
        // two more entries and the end-of-list row
        assertEquals(before + 3, list.getAdapter().getCount() - headers(list, before));
        list.setSelection(list.getAdapter().getCount() - 1);
        host.run(300);
        assertTrue(AppHost.texts(log).contains(log.getString(R.string.al_history_end_of_recent_list)));
    }

    /** Date headers that the second page added. */
    private static int headers(ListView list, int from) {
        int count = 0;
        for (int i = from; i < list.getAdapter().getCount() - 1; i++) {
            if (((com.solroza.almondplus.notification.NotificationItem) list.getAdapter().getItem(i)).isHeader) {
                count++;
            }
        }
        return count;
    }
}
