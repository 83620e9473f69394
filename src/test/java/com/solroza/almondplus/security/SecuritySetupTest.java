package com.solroza.almondplus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SecuritySetupTest extends SecurityAlmondTest {

    @Test
    public void theSecurityCardStartsTheSetUpOnTheCountryAndTheSensorsToWatch() throws Exception {
        logInOnSecurityAlmond();
        // the cards of a monitored almond with no sensor watched yet: start the set-up, change the
        // plan; the plans screen's back comes to the cards again
        AlmondPlusActivity cards = openSecurityCards();
        assertEquals(2, ((ViewGroup) cards.findViewById(R.id.remoteCards)).getChildCount());
        AppHost.tap(((ViewGroup) cards.findViewById(R.id.remoteCards)).getChildAt(1).findViewById(R.id.cardButton));
        await(com.solroza.almondplus.subscription.Subscription_Plans.class);
        host.back();
        assertTrueSoon(() -> host.current() instanceof AlmondPlusActivity && host.current() != cards
                && host.current().findViewById(R.id.remoteCards) != null);
        AlmondPlusActivity tabs = openSetupWizard();
        // the country page of SecurityJson; the country goes to the account's profile
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Country", "Australia", "United States")));
        ViewGroup list = tabs.findViewById(R.id.list_layout);
        AppHost.tap(rowWith(list, "United States").findViewById(R.id.row_layout));
        assertTrueSoon(() -> "United States".equals(AppHost.cloud.account("owner@example.com").optJSONObject("profile").optString("Country")));

        // the security sensors; none chosen: the page's own message, and the page stays
        View next = tabs.findViewById(R.id.security_header_layout).findViewById(R.id.reset);
        AppHost.tap(next);
        host.run(500);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Choose the sensors that alert you", "Back Door", "Garage Motion")));
        AppHost.tap(next);
        assertEquals(tabs.getString(2131232917), ShadowToast.getTextOfLatestToast());
        CheckBox watch = rowWith(tabs.findViewById(R.id.list_layout), "Back Door").findViewById(R.id.location_check);
        assertFalse(watch.isChecked());
        AppHost.tap(watch);
        assertTrueSoon(() -> AppHost.cloud.received.contains("1061 UpdateDeviceIndex"));
        assertTrue(watch.isChecked());
        // Next opens the sensor's detail page, whose Next lies below its scrolling rows
        host.run(1500);
        AppHost.tap(next);
        assertTrueSoon(() -> host.texts().containsAll(java.util.Arrays.asList("Notify me", "History")));
        View rows = tabs.findViewById(R.id.Scroll_view);
        int[] rowsAt = new int[2];
        int[] nextAt = new int[2];
        rows.getLocationOnScreen(rowsAt);
        tabs.findViewById(R.id.next_button).getLocationOnScreen(nextAt);
        assertTrue(rowsAt[1] + rows.getHeight() <= nextAt[1]);
    }
}
