package com.solroza.almondplus;

import com.solroza.almondplus.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric against the stand-in hosts, from its launcher activity,
 * for start.seconds seconds (20 by default), and shows each screen that opens (its class, its
 * visible texts and a PNG under target/screens). Not part of the test run:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.startStandIns();
        AppHost host = new AppHost();
        host.showEachScreen = true;
        host.launch();
        host.run(Long.getLong("start.seconds", 20) * 1000);
        host.screenshot("last");
        AppHost.stopStandIns();
    }
}
