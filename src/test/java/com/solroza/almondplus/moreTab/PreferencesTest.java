/*
 * Follows the landing-page choice from the More tab's preferences through a logout and a fresh
 * login, and checks the camera list that the CameraList preference feeds. The choice is stored as
 * the Dashboard preference; after the next login the app starts AlmondPlusActivity with
 * Dashboard.selectedTab set to that tab. Between steps, back() closes the opened screen and
 * resumes the tabs.
 */
package com.solroza.almondplus.moreTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.dashboard.Dashboard;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;

import org.junit.Test;

public class PreferencesTest extends MoreTabScenario {

    @Test
    public void theChosenLandingPageOpensAtTheNextLoginAndTheCameraListShowsTheSavedCameras() throws Exception {
        AlmondPlusActivity tabs = openMoreTab();
        tabs.findViewById(R.id.moreTab_MyPreferences).performClick();
        MyPreferences preferences = await(MyPreferences.class);
        ViewGroup rows = preferences.findViewById(R.id.menuListLayout);
        // Three landing choices are listed; the third, Automation, is the one picked.
        assertEquals(3, rows.getChildCount());
        assertEquals("Automation", ((TextView) rows.getChildAt(2).findViewById(R.id.menuNameTextView)).getText().toString());
        rows.getChildAt(2).performClick();
        host.screenshot("preferences");
        assertEquals("Automation", prefs().getString("Dashboard", ""));
        int accent = preferences.getResources().getColor(R.color.landing_page_accessory_color);
        // The picked row's name takes the accessory colour, marking it as the current choice.
        assertEquals(accent, ((TextView) rows.getChildAt(2).findViewById(R.id.menuNameTextView)).getCurrentTextColor());
        back(preferences, tabs);

        // the camera list: none saved yet, then the one that the settings hold
        tabs.findViewById(R.id.moreTab_debugLog).performClick();
        // The click opens a second MyPreferences instance, told apart from the first by identity,
        // and that instance is the camera list.
        assertTrue(host.runUntil(() -> host.current() instanceof MyPreferences && host.current() != preferences, 10000));
        MyPreferences list = (MyPreferences) host.current();
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.menuListLayout)).getChildCount());
        // commit writes synchronously, so the list can reread the camera stored as a JSON map from
        // stream address to name.
        prefs().edit().putString("CameraList", "{\"rtsp://10.10.1.40/live\":\"Porch Camera\"}").commit();
        list.findViewById(R.id.editTextView).performClick();
        list.findViewById(R.id.editTextView).performClick();
        assertTrue(host.texts().contains("Porch Camera"));
        back(list, tabs);

        // log out and in again: the app opens the tabs on automation (scenes), not the dashboard
        tabs.findViewById(R.id.moreTab_Logout).performClick();
        assertTrue("on " + host.current(), host.runUntil(() -> host.current() instanceof CloudLogin, 15000));
        // the finished dashboard and tabs end, as the system ends finished activities
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(host.find(Dashboard.class));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(tabs);
        host.run(500);
        CloudLogin login = (CloudLogin) host.current();
        host.logIn("owner@example.com", "secret123");
        // the screen that the login opens (the tabs' own fragments are other jobs)
        Intent next = null;
        // Polls for up to 20 seconds, idling the main looper 50 ms per step, for the intent the
        // login screen starts; only that intent is checked, not the screen it opens.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(login).peekNextStartedActivity();
        }
        assertEquals(AlmondPlusActivity.class.getName(), next.getComponent().getClassName());
        // Index 2 is the tab that the Automation choice selects.
        assertEquals(2, Dashboard.selectedTab);
    }
}
