/*
 * Checks a cold start with no saved user: the launched activity is MainActivity, the login screen
 * appears after exactly one cloud connection, and no login request has been sent.
 */
package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void withNoSavedUserTheSplashConnectsAndOpensTheLoginScreen() throws Exception {
        assertEquals(MainActivity.class, host.launch().getClass());
        await(CloudLogin.class);
        assertEquals(1, AppHost.cloud.connections());
        // nothing is sent for a login until the user gives one
        assertNull(AppHost.cloud.lastLogin);
    }
}
