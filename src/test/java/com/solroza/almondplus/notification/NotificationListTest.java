/*
 * Delivers two pushes a minute apart, opens the bell's list and checks their order, the read
 * marks, the filter link and the status-bar path. Opening the list leaves the store with no unread
 * count, yet each row keeps its new-indicator until it is tapped. A third push posts a system
 * notification whose tap is a service intent; running ClearingService with that intent removes the
 * notification and brings up a notification list.
 */
package com.solroza.almondplus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;
import com.solroza.almondplus.recentActivity.RecentActivityFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationListTest extends AppTest {

    @Test
    public void theBellListsTheStoredNotificationsNewestFirstAndMarksThemRead() throws Exception {
        prefs().edit().putInt("help_dashboard", 1).apply(); // the dashboard's help was seen before
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        host.run(2000);
        long now = System.currentTimeMillis() / 1000;
        Push.deliver(Push.deviceChange("1001", "Porch Switch", "false", now - 120), "m-1");
        // Kitchen Light at now-60 is newer than Porch Switch at now-120, so it should come first
        // in the list.
        Push.deliver(Push.deviceChange("1001", "Kitchen Light", "true", now - 60), "m-2");

        dashboard.findViewById(R.id.noti_button).performClick();
        NotificationActivity list = await(NotificationActivity.class);
        host.run(500);
        host.screenshot("notifications");
        String texts = AppHost.texts(list).toString();
        // Requiring indexOf above 0 also proves that Kitchen Light is present, since a missing
        // name gives -1.
        assertTrue(texts, texts.indexOf("Kitchen Light") < texts.indexOf("Porch Switch") && texts.indexOf("Kitchen Light") > 0);
        // Opens the store directly to read its unread count.
        NotificationStore store = new NotificationStore(list);
        store.openDatabase();
        assertEquals(0, store.countUnread());

        // a tap marks that row read: its indicator goes, the other row's stays
        ListView rows = list.findViewById(android.R.id.list);
        // Children 1 and 2 are the two pushed rows; the item click uses position 1 with the
        // adapter's id at that position.
        View first = rows.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_notification_indicator).getVisibility());
        rows.performItemClick(first, 1, rows.getItemIdAtPosition(1));
        assertEquals(View.GONE, first.findViewById(R.id.new_notification_indicator).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.new_notification_indicator).getVisibility());

        // the filter screen opens on the notifications
        AppHost.tap(list.findViewById(R.id.filterIV));
        RecentActivityFilter filter = await(RecentActivityFilter.class);
        assertEquals("Notifications", filter.getIntent().getStringExtra("type"));

        // a tap on the status-bar notification goes through ClearingService to the list
        Push.deliver(Push.deviceChange("1001", "Porch Switch", "true", now), "m-3");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 0 has a content intent that must be a service intent,
        // not an activity.
        PendingIntent tap = shadowOf(manager).getNotification(0).contentIntent;
        assertTrue(shadowOf(tap).isServiceIntent());
        // Robolectric does not run pending intents, so ClearingService is built and started with
        // the saved intent to play the tap.
        Robolectric.buildService(ClearingService.class, shadowOf(tap).getSavedIntent()).create().startCommand(0, 1);
        assertNull(shadowOf(manager).getNotification(0));
        NotificationActivity opened = await(NotificationActivity.class);
        assertNotNull(opened);
        // await may return the list opened earlier, so this wait confirms that a notification
        // list, not the filter, is on top.
        assertTrue(host.runUntil(() -> host.current() != filter && host.current() instanceof NotificationActivity, 5000));
    }
}
