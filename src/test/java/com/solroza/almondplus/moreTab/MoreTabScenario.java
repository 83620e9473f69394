package com.solroza.almondplus.moreTab;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

/** Jobs that start from the More tab. */
public abstract class MoreTabScenario extends AppTest {

    /** Closes the screen on top and brings the one below back to the front, as Back does. */
    protected void back(Activity top, Activity below) throws Exception {
        top.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(below);
        instrumentation.callActivityOnStart(below);
        instrumentation.callActivityOnResume(below);
        host.run(300);
    }

    /** Logs in and opens the More tab; returns its activity once the profile's name shows. */
    protected AlmondPlusActivity openMoreTab() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        host.run(1500);
        AppHost.tap(dashboard.findViewById(R.id.four));
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.moreTab_name) != null
                && "Ada Owner".equals(((TextView) tabs.findViewById(R.id.moreTab_name)).getText().toString()), 10000));
        return tabs;
    }
}
