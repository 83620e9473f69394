package com.solroza.almondplus.host;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** A job run from the start against the stand-ins: each test class runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected final AppHost host = new AppHost();

    @Before
    public void startStandIns() throws Exception {
        AppHost.startStandIns();
    }

    @After
    public void stopStandIns() throws Exception {
        AppHost.stopStandIns();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs until an activity of this class is running, and returns it. */
    protected <T extends Activity> T await(Class<T> type) throws Exception {
        assertTrue("no " + type.getSimpleName() + " opened; on " + host.current(),
                host.runUntil(() -> host.find(type) != null, 20000));
        return host.find(type);
    }

    /** Starts the app with no saved user and logs in from the login screen. */
    protected void startAndLogIn(String email, String password) throws Exception {
        host.launch();
        await(com.solroza.almondplus.cloud.CloudLogin.class);
        host.logIn(email, password);
    }
}
