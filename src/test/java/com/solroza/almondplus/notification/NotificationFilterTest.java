/*
 * Sends one device-change push through the GCM receiver, checks that the action bar's bell gains a
 * badge layer, then opens the notification list and its filter. The filter's rows carry tag "1"
 * when chosen and "0" when not; closing with nothing chosen shows an alert and keeps the filter
 * open, while choosing the recent activity opens its log.
 */
package com.solroza.almondplus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.recentActivity.RecentActivity1;
import com.solroza.almondplus.recentActivity.RecentActivityFilter;
import com.solroza.almondplus.rules.TabTest;
import com.solroza.almondplus.util.UIModifiers.BadgeDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotificationFilterTest extends TabTest {

    @Test
    public void theActionBarsBellCountsAPushAndOpensTheNotificationsWhoseFilterSwitchesToTheRecentActivity() throws Exception {
        AlmondPlusActivity tabs = (AlmondPlusActivity) openTab("owner@example.com", "secret123", R.id.one);
        long now = System.currentTimeMillis() / 1000;
        // With value "true", Push.deviceChange builds the alert "Porch Switch turned on" for user
        // 1001.
        Push.deliver(Push.deviceChange("1001", "Porch Switch", "true", now), "m-1");
        host.run(300);
        // the header's bell counts it
        LayerDrawable bell = (LayerDrawable) ((ImageView) tabs.findViewById(R.id.noti_status_icon)).getDrawable();
        // A BadgeDrawable in the badge_count layer is the count drawn on the bell.
        assertTrue(bell.findDrawableByLayerId(R.id.badge_count) instanceof BadgeDrawable);

        AppHost.tap(tabs.findViewById(R.id.notification_image));
        NotificationActivity list = await(NotificationActivity.class);
        host.run(500);
        assertTrue(AppHost.texts(list).toString().contains("Porch Switch"));

        // the filter shows the notifications chosen; choosing the recent activity instead opens its log
        AppHost.tap(list.findViewById(R.id.filterIV));
        RecentActivityFilter filter = await(RecentActivityFilter.class);
        host.run(300);
        View recent = shownRow(filter.findViewById(R.id.activities_list), "Recent Activity");
        View notifications = shownRow(filter.findViewById(R.id.activities_list), "Notifications");
        // Opened from the notification list, the filter starts with only Notifications chosen.
        assertEquals("0", recent.findViewById(R.id.accessory_indicator_toggle_icon).getTag());
        assertEquals("1", notifications.findViewById(R.id.accessory_indicator_toggle_icon).getTag());
        // nothing chosen: the filter says so and stays
        AppHost.tap(notifications.findViewById(R.id.accessory_indicator_toggle_icon));
        host.run(300);
        // Tapping the almond name applies the choice; with none chosen the filter shows
        // recent_activity_alert and does not finish.
        AppHost.tap(filter.findViewById(R.id.almond_name));
        host.run(300);
        assertEquals(filter.getString(R.string.recent_activity_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        recent = shownRow(filter.findViewById(R.id.activities_list), "Recent Activity");
        AppHost.tap(recent.findViewById(R.id.accessory_indicator_toggle_icon));
        host.run(300);
        AppHost.tap(filter.findViewById(R.id.almond_name));
        RecentActivity1 log = await(RecentActivity1.class);
        // The recent activity log may take a while to fill, so the wait polls for up to 10 seconds
        // for an entry naming Ada's Phone.
        assertTrue(host.runUntil(() -> AppHost.texts(log).toString().contains("Ada's Phone"), 10000));
    }
}
