/*
 * Follows one push message to three places: the notification store, the status bar and the
 * dashboard's bell icon. After login the test waits for the dashboard, then delivers two
 * device-change pushes, one for user 1001 and one for other users only. It then reads the store's
 * unread count and saved entry, the notification shown by the notification manager, and the bell's
 * drawable. The bell has to be a plain drawable before the pushes and a layered badge after them.
 */
package com.solroza.almondplus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageButton;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppTest;
import com.solroza.almondplus.util.UIModifiers.BadgeDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushNotificationTest extends AppTest {

    @Test
    public void aPushIsStoredShownInTheStatusBarAndCountedOnTheDashboardBell() throws Exception {
        prefs().edit().putInt("help_dashboard", 1).apply(); // the dashboard's help was seen before
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        // Gives the dashboard two seconds of host time to settle, so the bell read next is the
        // state before any push.
        host.run(2000);
        ImageButton bell = dashboard.findViewById(R.id.noti_button);
        assertFalse(bell.getDrawable() instanceof LayerDrawable);

        // The value is in seconds, while the store keeps milliseconds. For example, 1234 would be
        // saved as "1234000", which is what the date check rebuilds by appending "000".
        long now = System.currentTimeMillis() / 1000;
        Push.deliver(Push.deviceChange("1001", "Porch Switch", "true", now), "m-1");
        // a message for other users only is dropped
        Push.deliver(Push.deviceChange("2002,3003", "Porch Switch", "false", now), "m-2");
        host.run(500);

        NotificationStore store = new NotificationStore(dashboard);
        store.openDatabase();
        // Exactly one unread entry means the second push, which names only other users, was not
        // stored.
        assertEquals(1, store.countUnread());
        NotificationEntry[] saved = NotificationStore.getNotifications(false);
        assertEquals("Porch Switch", saved[0].name);
        assertEquals(now + "000", saved[0].date);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 0, which is where the test expects the single
        // push to be shown.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Porch Switch was turned on", shadowOf(shown).getContentText().toString());
        assertEquals(1, shown.number);

        // The cast itself fails if the bell still holds a plain drawable.
        LayerDrawable badge = (LayerDrawable) bell.getDrawable();
        assertTrue(badge.findDrawableByLayerId(R.id.ic_badge) instanceof BadgeDrawable);
        host.screenshot("push-badge");
    }
}
